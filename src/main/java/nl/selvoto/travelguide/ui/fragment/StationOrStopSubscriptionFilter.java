/*
 * A predicate that holds for stop-level subscriptions, those with no route id but a stop id, whose
 * stop id equals the held entity's id.
 */
package nl.selvoto.travelguide.ui.fragment;

import org.apache.commons.collections4.Predicate;

import nl.selvoto.travelguide.model.Station;
import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.model.Subscription;
import nl.selvoto.travelguide.model.location.RouteInfo;

class StationOrStopSubscriptionFilter implements Predicate<Subscription>
{
    final DepartureTimesFragment fragment;
    final RouteInfo entity;

    StationOrStopSubscriptionFilter(DepartureTimesFragment fragment, RouteInfo entity)
    {
        this.fragment = fragment;
        this.entity = entity;
    }

    @Override
    public boolean evaluate(Subscription input)
    {
        // A Stop is compared by its stop id. Any other entity is cast to Station and compared by
        // its station id.
        return input.getRouteId() == null
                && input.getStopId() != null
                && (entity instanceof Stop ? input.getStopId().equals(((Stop) entity).getStopId())
                : input.getStopId().equals(((Station) entity).getStationId()));
    }
}
