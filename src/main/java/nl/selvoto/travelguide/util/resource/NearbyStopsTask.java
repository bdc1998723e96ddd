/*
 * Turns the first StopsWrapper of a nearby-stops result into the shape NearbyStopsResource
 * exposes. compute() marks every parent station as highlighted and gives it the wrapper, the
 * trips, an empty stop list and its distance from the owner's location. It then files each stop
 * under its parent station and highlights it. onResult() copies the filtered stations and the
 * orphan stops into the owner and notifies listeners.
 */
package nl.selvoto.travelguide.util.resource;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import nl.selvoto.travelguide.model.Station;
import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.model.wrapper.StopsWrapper;
import nl.selvoto.travelguide.util.BackgroundTask;

class NearbyStopsTask extends BackgroundTask
{
    final NearbyStopsCallback callback;
    final List stops;

    NearbyStopsTask(NearbyStopsCallback callback, List stops)
    {
        this.callback = callback;
        this.stops = stops;
    }

    @Override
    public Object compute()
    {
        StopsWrapper stopWrapper = (StopsWrapper) this.stops.get(0);

        if (stopWrapper.getParentStations() != null)
        {
            for (Station parentStation : stopWrapper.getParentStations())
            {
                parentStation.setHighlighted(true);
                parentStation.setStopsWrapper(stopWrapper);
                // Each station needs its own empty list before the stop loop below, because that
                // loop only adds a stop when its parent station already has a non-null list.
                parentStation.setStops(new ArrayList<Stop>());
                parentStation.setTrips(stopWrapper.getTrips());

                final LatLng station = new LatLng(parentStation.getLatitude(), parentStation.getLongitude());
                final LatLng user = new LatLng(callback.owner.location.getLatitude(), callback.owner.location.getLongitude());

                // Gives the great-circle distance in metres from the location stored on
                // NearbyStopsResource to the station.
                parentStation.setDistance(com.google.maps.android.SphericalUtil.computeDistanceBetween(user, station));
            }

            // Stops are walked only when parent stations exist. A stop without a parent station
            // object is still highlighted but stays unattached.
            if (stopWrapper.getStops() != null)
            {
                for (Stop stop : stopWrapper.getStops())
                {
                    if (stop.getParentStation() != null && stop.getParentStation().getStops() != null)
                        stop.getParentStation().getStops().add(stop);

                    stop.setHighlighted(true);
                }
            }
        }

        return stopWrapper;
    }

    @Override
    protected void onResult(Object object)
    {
        // Marks the load as finished, which lets the guard in NearbyStopsResource.load() start
        // another request.
        callback.owner.loading = true;
        callback.owner.loaded = true;

        final StopsWrapper value = (StopsWrapper) object;
        callback.owner.value = value;

        // Without an activity, the value is stored but the lists keep their old contents and no
        // listener is called.
        if (callback.activity != null)
        {
            callback.owner.stations.clear();
            // Only stations that got at least one stop in compute() are kept. The separate list
            // takes only stops with no parent station id, so stops that carry a parent id appear
            // only through their station.
            callback.owner.stations.addAll(org.apache.commons.collections4.CollectionUtils.select(((StopsWrapper) object).getParentStations(), new StationsWithStopsFilter(this)));
            callback.owner.stops.clear();
            callback.owner.stops.addAll(new ArrayList<>(org.apache.commons.collections4.CollectionUtils.select(((StopsWrapper) object).getStops(), new OrphanStopFilter(this))));

            for (ResourceListener listener : this.callback.owner.listeners)
                listener.onValue(value);
        }
    }
}
