/*
 * Predicate that accepts an alert when any entity selector's original stop id equals the stop's
 * id; alerts without selectors are rejected.
 */
package nl.selvoto.travelguide.util;

import org.apache.commons.collections4.Predicate;

import nl.selvoto.travelguide.model.Alert;
import nl.selvoto.travelguide.model.EntitySelector;
import nl.selvoto.travelguide.model.Stop;

final class StopAlertFilter implements Predicate<Alert> {
    final Stop stop;
    StopAlertFilter(Stop stop) {
        this.stop = stop;
    }
    @Override
    public boolean evaluate(Alert alert) {
        if(alert.getEntitySelectors() != null) {
            for (EntitySelector es : alert.getEntitySelectors()) {
                // A stop with no id never matches, so every alert is rejected for it.
                if(stop.getStopId() != null) {
                    if(stop.getStopId().equals(es.getOriginalStopId())) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }
}
