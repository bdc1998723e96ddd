/*
 * Loads the stop named by a subscription and exposes the route direction that matches it. load()
 * starts StopRequests.loadStop with a RouteDirectionCallback for the result and a ResourceUpdater
 * for errors. cancel() stops a request that has not finished.
 */
package nl.selvoto.travelguide.util.resource;

import android.app.Activity;

import me.nortavel.ormsync.OrmApplication;
import me.nortavel.ormsync.controller.SyncTask;
import me.nortavel.ormsync.controller.TaskQueue;

import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.model.Subscription;
import nl.selvoto.travelguide.model.wrapper.StopWrapper;
import nl.selvoto.travelguide.util.StopRequests;

public class RouteDirectionResource extends SubscriptionResource<RouteDirection>
{
    /**
     * Package-visible so that RouteDirectionCallback, its filter and its comparator can read the
     * route and direction ids.
     */
    final Subscription subscription;
    private SyncTask<StopWrapper> loader;

    public RouteDirectionResource(Subscription subscription)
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
        // A request is outstanding while loader is set and loading is false, so repeated calls
        // return here until a callback sets loading.
        if (loader != null && !loading)
            return;

        loading = false;
        loader = StopRequests.loadStop((OrmApplication) activity.getApplication(), queue,  new RouteDirectionCallback(this), new ResourceUpdater(this), subscription.getStopId(), false);
    }

    @Override
    public void cancel()
    {
        if (loader != null && !loader.isFinished())
        {
            loader.cancel();
            loader = null;
            // Clearing loader and loading after a cancel lets the next load() start a fresh
            // request.
            loading = false;
        }
    }
}
