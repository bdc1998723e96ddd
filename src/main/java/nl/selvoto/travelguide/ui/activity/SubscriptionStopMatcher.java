/*
 * Predicate that finds a stop-level subscription for the unstar task's stop: same stop id and no
 * route id.
 */
package nl.selvoto.travelguide.ui.activity;

import nl.selvoto.travelguide.model.Subscription;

class SubscriptionStopMatcher implements org.apache.commons.collections4.Predicate<Subscription> {
    final UnstarStopTask parent;

    SubscriptionStopMatcher(UnstarStopTask parent) {
        this.parent = parent;
    }

    @Override
    public boolean evaluate(Subscription storeSubscription) {
        // Every stored subscription must have a non-null stop id, since equals is called on it.
        return storeSubscription.getStopId().equals(parent.stopId)
                && storeSubscription.getRouteId() == null;
    }
}
