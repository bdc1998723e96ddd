/*
 * Handles the downloaded stop for a RouteDirectionResource by picking the stop's direction that
 * matches the subscription. RouteDirectionFilter keeps only directions on the subscription's
 * route. When more than one remains and the subscription names a direction,
 * RouteDirectionComparator moves the matching one to the front. The chosen direction gets the stop
 * attached and becomes the owner's value before listeners are notified.
 */
package nl.selvoto.travelguide.util.resource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.nortavel.ormprovider.util.LogUtils;
import me.nortavel.ormsync.callback.ErrorCallback;
import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.model.wrapper.StopWrapper;

class RouteDirectionCallback implements ErrorCallback<List<StopWrapper>>
{
    final RouteDirectionResource owner;

    RouteDirectionCallback(RouteDirectionResource owner)
    {
        this.owner = owner;
    }

    @Override
    public void onFailure(List<StopWrapper> stopWrappers)
    {
        // The load is marked finished even for a null or empty list, and in that case value is
        // left unchanged and no listener is called.
        owner.loading = true;
        owner.loaded = true;

        if (stopWrappers != null && !stopWrappers.isEmpty())
        {
            LogUtils.logValues("onLoadFinished downloaded RouteDirection");

            // Find correct route
            final StopWrapper stopwrapper = stopWrappers.get(0);
            RouteDirection direction = null;
            final List<RouteDirection> relevantDirection = new ArrayList<>(org.apache.commons.collections4.CollectionUtils.select(stopwrapper.getStop().getDirections(), new RouteDirectionFilter(this)));

            // Example: if route directions 0 and 1 remain and the subscription direction is "1",
            // compare(0, 1) returns 1, so the list sorts to [1, 0] and direction 1 is chosen. With
            // no subscription direction, the first filtered entry is taken as it is.
            if (relevantDirection.size() > 1 && owner.subscription.getDirectionId() != null)
            {
                Collections.sort(relevantDirection, new RouteDirectionComparator(this));
                direction = relevantDirection.get(0);
            }
            else if (relevantDirection.size() > 0)
            {
                direction = relevantDirection.get(0);
            }

            if (direction != null)
            {
                direction.setStop(stopwrapper.getStop());
            }

            // Trips are set on the stop even when no direction matched. In that case value becomes
            // null and listeners receive null.
            stopwrapper.getStop().setTrips(stopwrapper.getTrips());
            owner.value = direction;

            // Notify listeners
            for (Object listener : owner.listeners)
                ((ResourceListener<RouteDirection>) listener).onValue(owner.value);
        }
    }
}
