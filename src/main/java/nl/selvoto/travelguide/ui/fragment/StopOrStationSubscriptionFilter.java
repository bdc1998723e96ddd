/*
 * Holds for subscriptions without a route id whose stop id equals the held stop's stop id or the
 * held station's station id.
 */
package nl.selvoto.travelguide.ui.fragment;

import org.apache.commons.collections4.Predicate;

import nl.selvoto.travelguide.model.Station;
import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.model.Subscription;
import nl.selvoto.travelguide.model.location.RouteInfo;

class StopOrStationSubscriptionFilter implements Predicate<Subscription>
{
    final DepartureTimesFragment fragment;
    final RouteInfo entity;

    StopOrStationSubscriptionFilter(DepartureTimesFragment fragment, RouteInfo entity)
    {
        this.fragment = fragment;
        this.entity = entity;
    }

    @Override
    public boolean evaluate(Subscription input)
    {
        // A subscription with a route id fails at once. Non-Stop entities are cast to Station
        // before their station id is compared.
        return input.getRouteId() == null
                && input.getStopId() != null
                && (entity instanceof Stop ? input.getStopId().equals(((Stop) entity).getStopId())
                : input.getStopId().equals(((Station) entity).getStationId()));
    }
}
