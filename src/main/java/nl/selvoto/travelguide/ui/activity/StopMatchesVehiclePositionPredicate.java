/*
 * Predicate that finds the Stop whose id equals a vehicle position's stop id, so a position
 * lacking coordinates can take its stop's location.
 */
package nl.selvoto.travelguide.ui.activity;

import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.model.VehiclePosition;

class StopMatchesVehiclePositionPredicate implements org.apache.commons.collections4.Predicate<Stop> {
    final VehiclePositionsLoadedListener parent;
    final VehiclePosition position;

    StopMatchesVehiclePositionPredicate(VehiclePositionsLoadedListener parent, VehiclePosition position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public boolean evaluate(Stop stop) {
        // VehiclePositionsLoadedListener builds this only for positions with a non-null stop id.
        return position.getStopId().equals(stop.getStopId());
    }
}
