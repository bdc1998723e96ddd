/*
 * Predicate that keeps the route directions whose route id equals the route id of the owning
 * resource's subscription, which it reads through the callback it was built with.
 */
package nl.selvoto.travelguide.util.resource;

import nl.selvoto.travelguide.model.RouteDirection;

class RouteDirectionFilter implements org.apache.commons.collections4.Predicate<RouteDirection>
{
    final RouteDirectionCallback callback;

    RouteDirectionFilter(RouteDirectionCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public boolean evaluate(RouteDirection object)
    {
        return callback.owner.subscription.getRouteId().equals(object.getRouteId());
    }
}
