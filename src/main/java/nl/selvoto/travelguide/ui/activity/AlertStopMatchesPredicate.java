/*
 * Commons Collections predicate that accepts a Stop whose stop id equals the selector's original
 * stop id, for use with CollectionUtils.find or filter over stop lists.
 */
package nl.selvoto.travelguide.ui.activity;

import nl.selvoto.travelguide.model.EntitySelector;
import nl.selvoto.travelguide.model.Stop;

class AlertStopMatchesPredicate implements org.apache.commons.collections4.Predicate<Stop> {
    final AlertDetailActivity activity;
    final EntitySelector selector;

    AlertStopMatchesPredicate(AlertDetailActivity activity, EntitySelector selector) {
        this.activity = activity;
        this.selector = selector;
    }

    @Override
    public boolean evaluate(Stop stop) {
        // The stop's own id must be non-null because equals is called on it; a null original id
        // simply gives false.
        return stop.getStopId().equals(selector.getOriginalStopId());
    }
}
