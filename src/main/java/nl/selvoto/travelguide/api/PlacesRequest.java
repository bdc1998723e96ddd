/*
 * Extends the sync library's client directly, so none of TravelguideRequest's headers or agency
 * value apply. It sends no user and uses a configured places base URL.
 */
package nl.selvoto.travelguide.api;

import android.content.Context;

import me.nortavel.ormsync.controller.AbstractRestClient;
import me.nortavel.ormsync.model.MutationAggregation;
import me.nortavel.ormsync.model.SyncSource;

import nl.selvoto.travelguide.data.TravelguideConfig;

public class PlacesRequest extends AbstractRestClient {

    public PlacesRequest(Context c, MutationAggregation m) {
        super(c, m);
    }

    @Override
    public SyncSource fetchUser(MutationAggregation m) {
        // No stored user is looked up for these requests.
        return null;
    }

    @Override
    protected String getBaseUrl(MutationAggregation m) {
        return TravelguideConfig.serverUrl("https://maps.googleapis.com/maps/api/place/");
    }
}
