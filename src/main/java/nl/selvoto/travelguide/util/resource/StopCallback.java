/*
 * Handles the downloaded stop for a StopResource. The first StopWrapper's stop gets its trips and
 * a one-element wrapper list, and its directions are collected and sorted. The stop then becomes
 * the owner's value and listeners are notified.
 */
package nl.selvoto.travelguide.util.resource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.nortavel.ormprovider.util.LogUtils;
import me.nortavel.ormsync.callback.ErrorCallback;
import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.model.wrapper.StopWrapper;

class StopCallback implements ErrorCallback<List<StopWrapper>>
{
    final StopResource owner;

    StopCallback(StopResource owner)
    {
        this.owner = owner;
    }

    @Override
    public void onFailure(List<StopWrapper> stopWrappers)
    {
        // The finished flags are set first, so a null or empty list still ends the load without
        // touching value.
        owner.loading = true;
        owner.loaded = true;

        if (stopWrappers != null && !stopWrappers.isEmpty())
        {
            LogUtils.logValues("onLoadFinished downloaded RouteDirection");

            final StopWrapper stopwrapper = stopWrappers.get(0);
            final List<StopWrapper> stopWrappersList = new ArrayList<>();
            stopwrapper.getStop().setTrips(stopwrapper.getTrips());
            stopWrappersList.add(stopwrapper);
            stopwrapper.getStop().setStopWrappers(stopWrappersList);

            // A null direction list is replaced with an empty one so that the size check and the
            // addAll below can run.
            if (stopwrapper.getStop().getDirections() == null)
                stopwrapper.getStop().setRouteDirections(new ArrayList<RouteDirection>());

            // A stop with no directions of its own takes the directions of all its child stops.
            // Child stops with a null list add nothing.
            if (stopwrapper.getStop().getDirections().size() == 0)
            {
                for (Stop subStation : stopwrapper.getChildStops())
                {
                    if (subStation.getDirections() != null)
                        stopwrapper.getStop().getDirections().addAll(subStation.getDirections());
                }
            }

            // Sorts by RouteDirection's natural order after any child directions are merged in.
            Collections.sort(stopwrapper.getStop().getDirections());

            owner.value = stopwrapper.getStop();

            // Notify listeners
            for (Object listener : owner.listeners)
                ((ResourceListener<Stop>) listener).onValue(owner.value);
        }
    }
}
