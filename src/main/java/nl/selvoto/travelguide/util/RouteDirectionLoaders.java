/*
 * Builds a sync task that loads one direction of a route. The request JSON is wrapped in a
 * Mutation, handed to the sync service on the given queue, and the created task is returned.
 */
package nl.selvoto.travelguide.util;

import android.net.Uri;

import java.util.List;

import me.nortavel.ormprovider.util.JsonWrapper;
import me.nortavel.ormsync.OrmApplication;
import me.nortavel.ormsync.callback.ErrorCallback;
import me.nortavel.ormsync.error.ErrorResult;
import me.nortavel.ormsync.model.Mutation;
import me.nortavel.ormsync.controller.SyncTask;
import me.nortavel.ormsync.controller.TaskQueue;
import me.nortavel.ormsync.util.SyncManager;

import nl.selvoto.travelguide.model.wrapper.RouteDirectionWrapper;

public class RouteDirectionLoaders {

    public static SyncTask<RouteDirectionWrapper> createRouteDirectionsLoader(
            final OrmApplication pOrmApplication,
            final TaskQueue pTaskQueue,
            final ErrorCallback<List<RouteDirectionWrapper>> pCallback,
            final ErrorCallback<ErrorResult> pErrorCallback,
            final String pRouteId,
            final int pRouteDirectionId) {
        // The route id is percent-encoded before it goes into the JSON, so "A B" is sent as
        // "A%20B".
        final Mutation mutation = SyncManager.newMutation(-1, 0, RouteDirectionWrapper.class, false,
                new JsonWrapper()
                        .accumulate("route_id", Uri.encode(pRouteId))
                        .accumulate("route_direction_id", pRouteDirectionId)
                        .getJson(), null);
        final SyncTask<RouteDirectionWrapper> task = new SyncTask<>(pOrmApplication, mutation, pCallback, pErrorCallback, 1, 100);

        SyncManager.initSyncService(pOrmApplication, pTaskQueue, task);

        return task;
    }
}
