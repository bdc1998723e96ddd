/*
 * Predicate that accepts the Stop whose id equals the stop id of one DepartureTime;
 * TripsLoadedListener builds one per departure to pair that time with its stop.
 */
package nl.selvoto.travelguide.ui.activity;

import nl.selvoto.travelguide.model.DepartureTime;
import nl.selvoto.travelguide.model.Stop;

class DepartureStopMatcher implements org.apache.commons.collections4.Predicate<Stop> {
    final TripsLoadedListener parent;
    final DepartureTime time;

    DepartureStopMatcher(TripsLoadedListener parent, DepartureTime time) {
        this.parent = parent;
        this.time = time;
    }

    @Override
    public boolean evaluate(Stop stop) {
        // The departure time's stop id must be non-null; a stop with a null id gives false.
        return this.time.getStopId().equals(stop.getStopId());
    }
}
