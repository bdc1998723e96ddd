/*
 * Predicate that keeps only the departure times DepartureTimeFormatter.isDepartureWithin accepts
 * for a fixed window; StopsLoadedListener filters a direction's times with it in place.
 */
package nl.selvoto.travelguide.ui.activity;

import nl.selvoto.travelguide.model.DepartureTime;
import nl.selvoto.travelguide.util.DepartureTimeFormatter;

class DepartureTimeWindowPredicate implements org.apache.commons.collections4.Predicate<DepartureTime> {
    final StopsLoadedListener parent;

    DepartureTimeWindowPredicate(StopsLoadedListener parent) {
        this.parent = parent;
    }

    @Override
    public boolean evaluate(DepartureTime departureTime) {
        // 2 * 60 * 1000L = 120000 milliseconds, two minutes; the L suffix makes the product a
        // long.
        return DepartureTimeFormatter.isDepartureWithin(departureTime, 2 * 60 * 1000L);
    }
}
