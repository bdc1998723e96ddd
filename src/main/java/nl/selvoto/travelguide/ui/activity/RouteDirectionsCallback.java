/*
 * Handles a loaded route direction. It stores the first wrapper on the activity, decodes the route
 * shape, builds the stop list in route order, refreshes the list and the map, and hides the
 * loading and error views.
 */
package nl.selvoto.travelguide.ui.activity;

import android.view.View;

import com.google.maps.android.PolyUtil;

import java.util.ArrayList;
import java.util.List;

import me.nortavel.ormsync.callback.ErrorCallback;

import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.model.wrapper.RouteDirectionWrapper;

import org.json.JSONArray;

class RouteDirectionsCallback implements ErrorCallback<List<RouteDirectionWrapper>> {
    
    private final RouteDirectionDetailActivity activity;

    RouteDirectionsCallback(RouteDirectionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(List<RouteDirectionWrapper> list) {
        // The list must hold at least one wrapper; only element 0 is used.
        activity.routeDirectionWrapper = list.get(0);
        // The shape polyline is decoded into route points only when a shape exists and the
        // activity has no labels.
        if (activity.routeDirectionWrapper.getRouteDirection().getShape() != null 
                && (activity.labels == null || activity.labels.length == 0)) {
            activity.routeLatLngs = PolyUtil.decode(activity.routeDirectionWrapper.getRouteDirection().getShape().getPolyline());
        }

        List<Stop> stops = new ArrayList<Stop>();
        // Stops follow the order of the stop id array, and ids with no matching stop are dropped.
        // For example, ids [a, b, c] with stops only for a and c give [a, c].
        JSONArray array = activity.routeDirectionWrapper.getRouteDirection().getStopIds();
        if (array != null) {
            for (int index = 0; index < array.length(); index++) {
                // CollectionUtils.find returns the first stop the matcher accepts, or null when
                // none does.
                Stop stop = org.apache.commons.collections4.CollectionUtils.find(activity.routeDirectionWrapper.getStops(),
                    new StopNameMatcher(this, array, index));
                
                if (stop != null) {
                    stops.add(stop);
                }
            }            
        }

        activity.stops = stops;
        
        activity.stopAdapter.replaceItems(activity.stops);
        
        activity.updateMapOverlays();
        activity.fitMapToStops();
        
        // The route direction's wrapper list is replaced by a new list holding only this wrapper.
        activity.routeDirection.setRouteDirectionWrappers(new ArrayList<RouteDirectionWrapper>());
        activity.routeDirection.getRouteDirectionWrappers().add(activity.routeDirectionWrapper);
        
        activity.loadingBar.setVisibility(View.GONE);
        activity.downloadErrorView.setVisibility(View.GONE);
    }
}
