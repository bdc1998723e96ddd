package nl.selvoto.travelguide.ui.fragment;

import d.a.a.a.c_2;

import nl.selvoto.travelguide.model.Station;
import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.model.Subscription;
import nl.selvoto.travelguide.model.location.RouteInfo;

class StationOrStopSubscriptionFilter implements c_2<Subscription>
{
    final DepartureTimesFragment fragment;
    final RouteInfo entity;

    StationOrStopSubscriptionFilter(DepartureTimesFragment fragment, RouteInfo entity)
    {
        this.fragment = fragment;
        this.entity = entity;
    }

    @Override
    public boolean a(Subscription input)
    {
        // Route id must be null and stop id set. Stops compare by stop id, anything else is cast
        // to Station and compared by station id.
        return input.getRouteId() == null
                && input.getStopId() != null
                && (entity instanceof Stop ? input.getStopId().equals(((Stop) entity).getStopId())
                : input.getStopId().equals(((Station) entity).getStationId()));
    }
}
