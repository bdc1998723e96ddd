/*
 * Builds background sync tasks that fetch either the routes matching a text query or a single
 * trip. Each method packs its request parameters into JSON, wraps them in a Mutation for the
 * wrapper class, and creates a SyncTask with result and error callbacks. The task is passed to the
 * sync service with the given queue, and that same task is returned.
 */
package nl.selvoto.travelguide.util;

import java.util.List;

import me.nortavel.ormprovider.util.JsonWrapper;
import me.nortavel.ormsync.OrmApplication;
import me.nortavel.ormsync.callback.ErrorCallback;
import me.nortavel.ormsync.error.ErrorResult;
import me.nortavel.ormsync.model.Mutation;
import me.nortavel.ormsync.controller.SyncTask;
import me.nortavel.ormsync.controller.TaskQueue;
import me.nortavel.ormsync.util.SyncManager;

import nl.selvoto.travelguide.data.TravelguideConfig;
import nl.selvoto.travelguide.model.wrapper.RoutesWrapper;
import nl.selvoto.travelguide.model.wrapper.TripWrapper;

public class RouteAndTripLoaders {

    public static SyncTask<RoutesWrapper> createRoutesLoader(final OrmApplication pOrmApplication, final TaskQueue pTaskQueue, final ErrorCallback<List<RoutesWrapper>> pCallback, final ErrorCallback<ErrorResult> pErrorCallback, final String pQuery) {
        // The route request carries the search text, the configured brand code under agencies[],
        // and include_trains set to false.
        final Mutation mutation = SyncManager.newMutation(-1, 0, RoutesWrapper.class, false,
                new JsonWrapper()
                        .accumulate("q", pQuery)
                        .accumulate("agencies[]", ((TravelguideConfig) TravelguideConfig.getInstance()).getBrandCode())
                        .accumulate("include_trains", false)
                        .getJson(), null);
        // Uses the four-argument SyncTask constructor, without the two extra numbers the
        // route-direction loader passes.
        final SyncTask<RoutesWrapper> task = new SyncTask<>(pOrmApplication, mutation, pCallback, pErrorCallback);

        // Registration happens before the task is returned, so callbacks may arrive after this
        // method ends.
        SyncManager.initSyncService(pOrmApplication, pTaskQueue, task);

        return task;
    }

    public static SyncTask<TripWrapper> createTripLoader(final OrmApplication pOrmApplication, final TaskQueue pTaskQueue, final ErrorCallback<List<TripWrapper>> pCallback, final ErrorCallback<ErrorResult> pErrorCallback, final long pServiceDate, final String pId) {
        // The trip is requested by its service date and id, both sent as given.
        final Mutation mutation = SyncManager.newMutation(-1, 0, TripWrapper.class, false,
                new JsonWrapper()
                        .accumulate("service_date", pServiceDate)
                        .accumulate("id", pId)
                        .getJson(), null);
        final SyncTask<TripWrapper> task = new SyncTask<>(pOrmApplication, mutation, pCallback, pErrorCallback);

        SyncManager.initSyncService(pOrmApplication, pTaskQueue, task);

        return task;
    }

}
