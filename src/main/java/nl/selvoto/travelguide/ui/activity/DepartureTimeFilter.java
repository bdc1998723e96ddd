/*
 * Predicate that accepts a DepartureTime only when DepartureTimeFormatter.isDepartureWithin
 * reports it as inside a fixed window.
 */
package nl.selvoto.travelguide.ui.activity;

import nl.selvoto.travelguide.model.DepartureTime;
import nl.selvoto.travelguide.util.DepartureTimeFormatter;

class DepartureTimeFilter implements org.apache.commons.collections4.Predicate<DepartureTime> {

    private final RouteDirectionStopDetailActivity activity;

    DepartureTimeFilter(RouteDirectionStopDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean evaluate(DepartureTime time) {
        // 60 * 2 * 1000 evaluates to 120000 as a long, which is two minutes when read as
        // milliseconds.
        return DepartureTimeFormatter.isDepartureWithin(time, 60 * 2 * 1000L);
    }
}
