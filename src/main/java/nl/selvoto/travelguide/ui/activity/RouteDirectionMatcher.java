/*
 * Predicate that matches a RouteDirection against the activity's current route direction by
 * direction id, head sign and route id, reached through the owning StopsLoadedListener.
 */
package nl.selvoto.travelguide.ui.activity;

import nl.selvoto.travelguide.model.RouteDirection;

class RouteDirectionMatcher implements org.apache.commons.collections4.Predicate<RouteDirection> {
    final StopsLoadedListener parent;

    RouteDirectionMatcher(StopsLoadedListener parent) {
        this.parent = parent;
    }

    @Override
    public boolean evaluate(RouteDirection routeDirection) {
        // The activity's head sign and route id must be non-null, since equals is called on them.
        return this.parent.activity.routeDirection.getDirectionId() == routeDirection.getDirectionId() &&
                this.parent.activity.routeDirection.getHeadSign().equals(routeDirection.getHeadSign()) &&
                this.parent.activity.routeDirection.getRouteId().equals(routeDirection.getRouteId());
    }
}
