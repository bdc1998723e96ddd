/*
 * A predicate that holds for route-level subscriptions: both route and stop id set, matching the
 * direction's route id and its stop's id.
 */
package nl.selvoto.travelguide.ui.fragment;

import org.apache.commons.collections4.Predicate;

import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.model.Subscription;

class RouteDirectionSubscriptionFilter implements Predicate<Subscription>
{
    final DepartureTimesFragment fragment;
    final RouteDirection direction;

    RouteDirectionSubscriptionFilter(DepartureTimesFragment fragment, RouteDirection direction)
    {
        this.fragment = fragment;
        this.direction = direction;
    }

    @Override
    public boolean evaluate(Subscription input)
    {
        // The checks short-circuit on null ids. String.valueOf makes the direction id comparable
        // to the subscription's text, so 2 equals "2".
        return input.getRouteId() != null
                && input.getStopId() != null
                && input.getStopId().equals(direction.getStop().getStopId())
                && input.getRouteId().equals(direction.getRouteId())
                && String.valueOf(direction.getDirectionId()).equals(input.getDirectionId());
    }
}
