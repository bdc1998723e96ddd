/*
 * Commons Collections predicate that accepts an alert when any of its entity selectors has an
 * original route id equal to the direction's route id; alerts without a selector list are
 * rejected.
 */
package nl.selvoto.travelguide.util;

import org.apache.commons.collections4.Predicate;

import nl.selvoto.travelguide.model.Alert;
import nl.selvoto.travelguide.model.EntitySelector;
import nl.selvoto.travelguide.model.RouteDirection;

final class RouteDirectionAlertFilter implements Predicate<Alert> {
    final RouteDirection direction;
    RouteDirectionAlertFilter(
            RouteDirection direction) {
        this.direction = direction;
    }
    @Override
    public boolean evaluate(Alert alert) {
        if(alert.getEntitySelectors() != null) {
            for (EntitySelector es : alert.getEntitySelectors()) {
                // The direction's route id must not be null; a selector with a null id simply
                // fails to match.
                if(direction.getRouteId().equals(es.getOriginalRouteId())) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }
}
