/*
 * A predicate that holds when a subscription names both a route and a stop that match the held
 * direction's route id and its stop's id, with direction ids compared as text.
 */
package nl.selvoto.travelguide.ui.fragment;

import org.apache.commons.collections4.Predicate;

import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.model.Subscription;

class RouteDirectionMatchFilter implements Predicate<Subscription>
{
    final DepartureTimesFragment fragment;
    final RouteDirection direction;

    RouteDirectionMatchFilter(DepartureTimesFragment fragment, RouteDirection direction)
    {
        this.fragment = fragment;
        this.direction = direction;
    }

    @Override
    public boolean evaluate(Subscription input)
    {
        // Null route or stop ids fail before equals is called. The direction id is turned into a
        // string, so 3 matches "3".
        return input.getRouteId() != null
                && input.getStopId() != null
                && input.getStopId().equals(direction.getStop().getStopId())
                && input.getRouteId().equals(direction.getRouteId())
                && String.valueOf(direction.getDirectionId()).equals(input.getDirectionId());
    }
}
