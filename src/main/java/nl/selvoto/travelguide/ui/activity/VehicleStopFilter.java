/*
 * Predicate that matches a Stop whose stop id equals the vehicle position's stop id.
 */
package nl.selvoto.travelguide.ui.activity;

import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.model.VehiclePosition;

class VehicleStopFilter implements org.apache.commons.collections4.Predicate<Stop> {
    
    final VehiclePosition position;
    final VehiclePositionsCallback parent;

    VehicleStopFilter(VehiclePositionsCallback parent, VehiclePosition position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public boolean evaluate(Stop stop) {
        // The position's stop id must be non-null; VehiclePositionsCallback checks this before
        // building the filter.
        return position.getStopId().equals(stop.getStopId());
    }
}
