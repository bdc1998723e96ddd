/*
 * Behaves like TravelguideRequest with the same configured base URL, but sends no user: fetchUser
 * returns null instead of loading the stored user.
 */
package nl.selvoto.travelguide.api;

import android.content.Context;

import me.nortavel.ormsync.model.SyncSource;
import me.nortavel.ormsync.model.MutationAggregation;

import nl.selvoto.travelguide.data.TravelguideConfig;

public class UrlRequest extends TravelguideRequest {

    public UrlRequest(Context c, MutationAggregation m) {
        super(c, m);
    }

    @Override
    protected String getBaseUrl(MutationAggregation m) {
        return TravelguideConfig.serverUrl("https://travelguide.example/");
    }

    @Override
    public SyncSource fetchUser(MutationAggregation m) {
        return null;
    }
}
