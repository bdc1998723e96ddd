/*
 * Loads the stop for a subscription's stop id through StopRequests.loadStop, sending the result to
 * StopCallback and errors to ResourceUpdater. cancel() drops a request that has not finished.
 */
package nl.selvoto.travelguide.util.resource;

import android.app.Activity;

import me.nortavel.ormsync.OrmApplication;
import me.nortavel.ormsync.controller.SyncTask;
import me.nortavel.ormsync.controller.TaskQueue;

import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.model.Subscription;
import nl.selvoto.travelguide.model.wrapper.StopWrapper;
import nl.selvoto.travelguide.util.StopRequests;

public class StopResource extends SubscriptionResource<Stop>
{
    private final Subscription subscription;
    private SyncTask<StopWrapper> loader;

    public StopResource(Subscription subscription)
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
        // A set loader with loading false means the earlier request has not reported back, so this
        // call returns without queueing another.
        if (loader != null && !loading)
            return;

        loading = false;
        loader = StopRequests.loadStop((OrmApplication) activity.getApplication(), queue,  new StopCallback(this), new ResourceUpdater(this), subscription.getStopId(), false);
    }

    @Override
    public void cancel()
    {
        if (loader != null && !loader.isFinished())
        {
            loader.cancel();
            loader = null;
            // Clearing the flag and loader after a cancel lets the next load() start over.
            loading = false;
        }
    }
}
