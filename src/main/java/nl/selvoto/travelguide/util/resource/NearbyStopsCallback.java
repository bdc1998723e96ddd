/*
 * Passes the list of nearby-stop wrappers it receives to a new NearbyStopsTask. It keeps the
 * owning resource and the activity in package-visible fields so that the task can read the
 * resource's location and write its results back.
 */
package nl.selvoto.travelguide.util.resource;

import android.app.Activity;

import java.util.List;

import me.nortavel.ormsync.callback.ErrorCallback;
import nl.selvoto.travelguide.model.wrapper.StopsWrapper;

class NearbyStopsCallback implements ErrorCallback<List<StopsWrapper>>
{
    final NearbyStopsResource owner;
    final Activity activity;

    NearbyStopsCallback(NearbyStopsResource owner, Activity activity)
    {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onFailure(List<StopsWrapper> stopsWrapper)
    {
        new NearbyStopsTask(this, stopsWrapper).execute();
    }
}
