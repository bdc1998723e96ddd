/*
 * Predicate that finds a stop-level subscription: one with no route id whose stop id equals the
 * given stop id.
 */
package nl.selvoto.travelguide.ui.activity;

import nl.selvoto.travelguide.model.Subscription;

class NoRouteSubscriptionMatcher implements org.apache.commons.collections4.Predicate<Subscription> {
    final StopDetailActivity activity;
    final String stopId;

    NoRouteSubscriptionMatcher(StopDetailActivity activity, String stopId) {
        this.activity = activity;
        this.stopId = stopId;
    }

    @Override
    public boolean evaluate(Subscription subscription) {
        // The order of checks matters: route-specific subscriptions are rejected first, and a null
        // stop id is rejected before equals is called on it.
        return subscription.getRouteId() == null
                && subscription.getStopId() != null
                && subscription.getStopId().equals(stopId);
    }
}
