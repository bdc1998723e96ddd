/*
 * Predicate that keeps an alert when any of its entity selectors has an original route id equal to
 * the route id of the given direction.
 */
package nl.selvoto.travelguide.util;

import nl.selvoto.travelguide.model.Alert;
import nl.selvoto.travelguide.model.EntitySelector;
import nl.selvoto.travelguide.model.RouteDirection;

import org.apache.commons.collections4.Predicate;

final class AlertRouteFilter implements Predicate<Alert> {
    final RouteDirection routeDirection;

    AlertRouteFilter(RouteDirection direction) {
        routeDirection = direction;
    }

    @Override
    public boolean evaluate(Alert alert) {
        // An alert without selectors never matches.
        if(alert.getEntitySelectors() == null) { return false; }
        for(EntitySelector selector : alert.getEntitySelectors()) {
            if(routeDirection.getRouteId().equals(selector.getOriginalRouteId())) {
                return true;
            }
        }
        return false;
    }
}
