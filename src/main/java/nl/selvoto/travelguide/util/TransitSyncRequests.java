/*
 * Builds and starts sync tasks that fetch vehicle positions for a route direction or a stop, and
 * trims a list of map shapes to those of routes serving a stop. Each request wraps its JSON
 * parameters in a Mutation for VehiclePositionsWrapper and creates a SyncTask bound to the success
 * and error callbacks. It then passes the task to SyncManager.initSyncService with the given queue
 * and returns it. The shape trimming changes the caller's list in place.
 */
package nl.selvoto.travelguide.util;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import me.nortavel.ormprovider.util.JsonWrapper;
import me.nortavel.ormsync.OrmApplication;
import me.nortavel.ormsync.callback.ErrorCallback;
import me.nortavel.ormsync.controller.SyncTask;
import me.nortavel.ormsync.controller.TaskQueue;
import me.nortavel.ormsync.error.ErrorResult;
import me.nortavel.ormsync.model.Mutation;
import me.nortavel.ormsync.util.SyncManager;

import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.model.Shape;
import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.model.wrapper.StopWrapper;
import nl.selvoto.travelguide.model.wrapper.VehiclePositionsWrapper;
import nl.selvoto.travelguide.ui.fragment.MapController;
import nl.selvoto.travelguide.ui.fragment.MapDetailFragment;

import org.json.JSONObject;

import org.apache.commons.collections4.CollectionUtils;

public class TransitSyncRequests {
    public static SyncTask<VehiclePositionsWrapper> createVehiclePositionsByRouteRequest(OrmApplication application, TaskQueue taskQueue,
                                                                                         ErrorCallback<List<VehiclePositionsWrapper>> success, ErrorCallback<ErrorResult> error,
                                                                                         String routeId, int routeDirectionId) {

        JSONObject jsonParams = new JsonWrapper()
                .accumulate("route_id", Uri.encode(routeId))
                .accumulate("route_direction_id", routeDirectionId)
                .getJson();
        Mutation mutation = SyncManager.newMutation(-1, 0, VehiclePositionsWrapper.class, false, jsonParams, null);

        // Unlike the stop request, this one passes two extra numeric arguments to the SyncTask
        // constructor.
        SyncTask<VehiclePositionsWrapper> sr = new SyncTask(application, mutation, success, error, 2, 100);

        SyncManager.initSyncService(application, taskQueue, sr);

        return sr;
    }

    public static SyncTask<VehiclePositionsWrapper> createVehiclePositionsByStopRequest(OrmApplication application, TaskQueue taskQueue,
                                                                                         ErrorCallback<List<VehiclePositionsWrapper>> success, ErrorCallback<ErrorResult> error,
                                                                                         String stopId) {

        JSONObject jsonParams = new JsonWrapper()
                .accumulate("stop_id", Uri.encode(stopId))
                .getJson();
        Mutation mutation = SyncManager.newMutation(-1, 0, VehiclePositionsWrapper.class, false, jsonParams, null);

        SyncTask<VehiclePositionsWrapper> sr = new SyncTask(application, mutation, success, error);

        SyncManager.initSyncService(application, taskQueue, sr);

        return sr;
    }

    /**
     * Keeps only the shapes whose id belongs to a given direction sharing a route id with a
     * direction served at the stop. When the stop has child stops, their directions are used
     * instead of the stop's own.
     */
    public static void removeShapesNotOnStop(MapController mapController, List<Shape> shapes, StopWrapper stopWrapper, List<RouteDirection> directions) {
        // The detail map fragment is left untouched and keeps every shape.
        if (!(mapController instanceof MapDetailFragment)) {
            List<String> routeIds = new ArrayList();

            List<Stop> stops = new ArrayList<>();// Maybe use a HashMap or prevent duplicates
            // If the wrapper has neither child stops nor a stop, routeIds stays empty and the
            // filter removes every shape.
            if (stopWrapper.getChildStops() != null) {
                stops.addAll(stopWrapper.getChildStops());
            } else if (stopWrapper.getStop() != null) {
                stops.add(stopWrapper.getStop());
            }

            for (Stop stop : stops) {
                for (RouteDirection stopDirection : stop.getDirections()) {
                    for (RouteDirection direction : directions) {
                        if (stopDirection.getRouteId().equals(direction.getRouteId())) {
                            // The shape id, not the route id, is collected because
                            // ShapeRouteFilter compares against shape ids. A route seen at several
                            // child stops adds its id more than once, which contains tolerates.
                            routeIds.add(direction.getShapeId());
                        }
                    }
                }
            }
            // CollectionUtils.filter removes, in place, every element the predicate rejects.
            CollectionUtils.filter(shapes, new ShapeRouteFilter(routeIds));
        }
    }
}
