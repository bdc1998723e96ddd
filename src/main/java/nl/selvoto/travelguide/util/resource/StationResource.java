/*
 * Loads the station for a subscription's stop id through StopRequests.loadStation, sending the
 * result to StationCallback and errors to ResourceUpdater. cancel() drops a request that has not
 * finished.
 */
package nl.selvoto.travelguide.util.resource;

import android.app.Activity;

import me.nortavel.ormsync.OrmApplication;
import me.nortavel.ormsync.controller.SyncTask;
import me.nortavel.ormsync.controller.TaskQueue;

import nl.selvoto.travelguide.model.Station;
import nl.selvoto.travelguide.model.Subscription;
import nl.selvoto.travelguide.model.wrapper.StationWrapper;
import nl.selvoto.travelguide.util.StopRequests;

public class StationResource extends SubscriptionResource<Station>
{
    private final Subscription subscription;
    private SyncTask<StationWrapper> loader;

    public StationResource(Subscription subscription)
    {
        this.subscription = subscription;
    }

    @Override
    public Subscription getSubscription()
    {
        return subscription;
    }

    @Override
    public void load(Activity activity, TaskQueue queue)
    {
        // A set loader with loading still false means a request is outstanding, so no second one
        // is queued.
        if (loader != null && !loading)
            return;

        loading = false;
        loader = StopRequests.loadStation((OrmApplication) activity.getApplication(), queue, new StationCallback(this), new ResourceUpdater(this), subscription.getStopId(), false);
    }

    @Override
    public void cancel()
    {
        if (loader != null && !loader.isFinished())
        {
            loader.cancel();
            loader = null;
            // Resetting loader and loading after a cancel lets the next load() call start a new
            // request.
            loading = false;
        }
    }
}
