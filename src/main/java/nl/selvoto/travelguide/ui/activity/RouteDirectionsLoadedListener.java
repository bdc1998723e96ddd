/*
 * Callback that stores the first route direction wrapper from a query result on the activity and
 * has the activity fill its stops from it.
 */
package nl.selvoto.travelguide.ui.activity;

import java.util.List;

import me.nortavel.ormsync.callback.ErrorCallback;
import nl.selvoto.travelguide.model.wrapper.RouteDirectionWrapper;

/**
 * Callbacks when the route direction was found
 */

class RouteDirectionsLoadedListener implements ErrorCallback<List<RouteDirectionWrapper>> {

    final RouteDirectionStopDetailActivity activity;

    RouteDirectionsLoadedListener(RouteDirectionStopDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(List<RouteDirectionWrapper> result) {

        // Only element 0 is used, so the list must be non-empty; any further wrappers are ignored.
        this.activity.routeDirectionWrapper = result.get(0);

        this.activity.populateStopsFromWrapper();
    }
}
