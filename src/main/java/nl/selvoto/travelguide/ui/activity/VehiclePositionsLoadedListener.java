/*
 * Callback for vehicle positions on the route-direction stop screen. It takes the first wrapper,
 * gives each position lacking a latitude or longitude its stop's coordinates when a stop id is
 * known and the stop is found, links every position back to the wrapper, then stores the positions
 * on the activity and updates the map.
 */
package nl.selvoto.travelguide.ui.activity;

import java.util.List;

import me.nortavel.ormsync.callback.ErrorCallback;
import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.model.VehiclePosition;
import nl.selvoto.travelguide.model.wrapper.VehiclePositionsWrapper;

/**
 * Callbacks when vehicle locations were retrieved
 */

class VehiclePositionsLoadedListener implements ErrorCallback<List<VehiclePositionsWrapper>> {

    final RouteDirectionStopDetailActivity activity;

    VehiclePositionsLoadedListener(RouteDirectionStopDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(List<VehiclePositionsWrapper> result) {
        // A null result is ignored; a non-null one must hold at least one wrapper.
        if (result != null) {
            VehiclePositionsWrapper wrapper = result.get(0);
            VehiclePosition position;

            // Find the stop
            for (VehiclePosition vehiclePosition : wrapper.getVehiclePositions()) {
                position = vehiclePosition;
                // E.g. a position with null lat, lng 4.9 and stop id S1 takes both coordinates
                // from stop S1; without a stop id it stays as it is.
                if ((position.getLng() == null || position.getLat() == null) && position.getStopId() != null) {
                    Stop stop = org.apache.commons.collections4.CollectionUtils.find(wrapper.getStops(), new StopMatchesVehiclePositionPredicate(this, position));
                    if (stop != null) {
                        position.setLat(stop.getLatitude());
                        position.setLng(stop.getLongitude());
                    }
                }
                // Runs for every position, whether or not coordinates were filled in.
                position.setVehiclePositionsWrapper(wrapper);
            }

            this.activity.vehiclePositions = wrapper.getVehiclePositions();

            // RouteDirectionMapLoader also calls updateMap when mapPending is set at the time the
            // map is created.
            this.activity.updateMap();
        }
    }
}
