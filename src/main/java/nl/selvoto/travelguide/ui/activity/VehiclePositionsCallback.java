/*
 * Takes the first vehicle positions wrapper and fills in missing coordinates from the wrapper's
 * stops. It links each position back to the wrapper, then hands the list to the activity and
 * redraws the map overlays.
 */
package nl.selvoto.travelguide.ui.activity;

import java.util.List;

import me.nortavel.ormsync.callback.ErrorCallback;

import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.model.VehiclePosition;
import nl.selvoto.travelguide.model.wrapper.VehiclePositionsWrapper;

class VehiclePositionsCallback implements ErrorCallback<List<VehiclePositionsWrapper>> {

    private final RouteDirectionDetailActivity activity;

    VehiclePositionsCallback(RouteDirectionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(List<VehiclePositionsWrapper> list) {
        // A null list leaves the activity's positions and map untouched. A non-null list must hold
        // at least one wrapper.
        if (list != null) {
            VehiclePositionsWrapper wrapper = list.get(0);
            for (VehiclePosition position : wrapper.getVehiclePositions()) {
                // Take the coordinates of the matching stop when the position has none of its own
                if ((position.getLat() == null || position.getLng() == null)
                        && position.getStopId() != null) {
                    // The first stop with the same stop id supplies the coordinates. When no stop
                    // matches, the position keeps its missing coordinates.
                    final Stop stop = org.apache.commons.collections4.CollectionUtils.find(wrapper.getStops(), new VehicleStopFilter(this, position));
                    if (stop != null) {
                        position.setLat(stop.getLatitude());
                        position.setLng(stop.getLongitude());
                    }
                }
                // Every position gets the wrapper, including those that already had their own
                // coordinates.
                position.setVehiclePositionsWrapper(wrapper);
            }
            activity.vehiclePositions = wrapper.getVehiclePositions();
            activity.updateMapOverlays();
        }
    }
}
