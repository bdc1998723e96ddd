/*
 * Predicate that finds the subscription for the activity's current stop, route and direction.
 */
package nl.selvoto.travelguide.ui.activity;

import nl.selvoto.travelguide.model.Subscription;

class RouteDirectionSubscriptionMatcher implements org.apache.commons.collections4.Predicate<Subscription> {
    final RouteDirectionStopDetailActivity activity;

    RouteDirectionSubscriptionMatcher(RouteDirectionStopDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean evaluate(Subscription subscription) {
        // The direction id goes through String.valueOf, e.g. direction 1 becomes "1" and matches
        // only that string; the activity's stop and route direction must be set.
        return activity.stop.getStopId().equals(subscription.getStopId()) &&
                activity.routeDirection.getRouteId().equals(subscription.getRouteId()) &&
                String.valueOf(activity.routeDirection.getDirectionId()).equals(subscription.getDirectionId());
    }
}
