/*
 * Predicate that matches the Stop whose id equals a vehicle position's stop id, used on the trip
 * detail screen to fill in missing coordinates.
 */
package nl.selvoto.travelguide.ui.activity;

import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.model.VehiclePosition;

class TimeVehicleStopMatcher implements org.apache.commons.collections4.Predicate<Stop> {
    final TimeVehiclePositionsLoadedListener parent;
    final VehiclePosition position;

    TimeVehicleStopMatcher(TimeVehiclePositionsLoadedListener parent, VehiclePosition position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public boolean evaluate(Stop stop) {
        // Built only for positions with a non-null stop id, so equals always has a receiver.
        return position.getStopId().equals(stop.getStopId());
    }
}
