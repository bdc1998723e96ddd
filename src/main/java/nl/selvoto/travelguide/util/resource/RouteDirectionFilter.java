package nl.selvoto.travelguide.util.resource;

import nl.selvoto.travelguide.model.RouteDirection;

class RouteDirectionFilter implements d.a.a.a.c_2<RouteDirection>
{
    final RouteDirectionCallback callback;

    RouteDirectionFilter(RouteDirectionCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public boolean a(RouteDirection object)
    {
        // The subscription's route id must be non-null, as it is the receiver of equals.
        return callback.owner.subscription.getRouteId().equals(object.getRouteId());
    }
}
