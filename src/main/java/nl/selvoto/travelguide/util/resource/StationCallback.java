/*
 * Handles the downloaded station for a StationResource. The first StationWrapper's station gets
 * its trips, a one-element list holding that wrapper, and the wrapper's child stops. The station
 * then becomes the owner's value and listeners are notified.
 */
package nl.selvoto.travelguide.util.resource;

import java.util.ArrayList;
import java.util.List;

import me.nortavel.ormprovider.util.LogUtils;
import me.nortavel.ormsync.callback.ErrorCallback;
import nl.selvoto.travelguide.model.Station;
import nl.selvoto.travelguide.model.wrapper.StationWrapper;

class StationCallback implements ErrorCallback<List<StationWrapper>>
{
    final StationResource owner;

    StationCallback(StationResource owner)
    {
        this.owner = owner;
    }

    @Override
    public void onFailure(List<StationWrapper> stationWrappers)
    {
        // The load counts as finished before the list is checked, so a null or empty result ends
        // it with value and listeners untouched.
        owner.loading = true;
        owner.loaded = true;

        if (stationWrappers != null && !stationWrappers.isEmpty())
        {
            LogUtils.logValues("onLoadFinished downloaded RouteDirection");

            final StationWrapper stationWrapper = stationWrappers.get(0);

            final List<StationWrapper> stationWrappersList = new ArrayList<>();
            stationWrapper.getStation().setTrips(stationWrapper.getTrips());
            stationWrappersList.add(stationWrapper);

            stationWrapper.getStation().setStationWrappers(stationWrappersList);
            stationWrapper.getStation().setStops(stationWrapper.getChildStops());
            owner.value = stationWrapper.getStation();

            // Notify listeners
            for (Object listener : owner.listeners)
                ((ResourceListener<Station>) listener).onValue(owner.value);
        }
    }
}
