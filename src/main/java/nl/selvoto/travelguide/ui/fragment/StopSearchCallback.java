/*
 * Receives the stops for one station search and rebuilds the fragment's items: each parent station
 * gets the stops that name it as parent, and stops with no parent follow the stations. It then
 * starts a LoadStopsTask that matches these items against the previous list and displays them.
 */
package nl.selvoto.travelguide.ui.fragment;

import java.util.ArrayList;
import java.util.List;

import me.nortavel.ormsync.callback.ErrorCallback;
import me.nortavel.ormsync.model.OrmObject;

import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.model.Station;
import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.model.wrapper.StopsWrapper;

class StopSearchCallback implements ErrorCallback<List<StopsWrapper>> {
    final String query;
    final StationListFragment fragment;

    StopSearchCallback(StationListFragment fragment, String query) {
        this.fragment = fragment;
        this.query = query;
    }

    @Override
    public void onFailure(List<StopsWrapper> result) {
        // A null list, or an answer for an older query, is ignored, so the list keeps its previous
        // content.
        if (query.equals(fragment.lastQuery) && result != null) {
            // Copied before items is rebuilt so the task can reuse old objects that may already
            // carry loaded directions.
            List<OrmObject> oldItems = new ArrayList<OrmObject>();
            oldItems.addAll(fragment.adapter.getItems());

            fragment.stopsWrapper = result.get(0);

            // A missing station list becomes an empty one so the loops below can run.
            if (fragment.stopsWrapper.getParentStations() == null) {
                fragment.stopsWrapper.setParentStations(new ArrayList<Station>());
            }

            for (Station station : fragment.stopsWrapper.getParentStations()) {
                // Each station's stop list is rebuilt from scratch; getStationId must be non-null
                // for the comparison below.
                station.setStops(new ArrayList<Stop>());

                for (Stop stop : fragment.stopsWrapper.getStops()) {
                    // Every station scans all stops, so the work grows with stations times stops.
                    if (station.getStationId().equals(stop.getParentStationId())) {
                        stop.setStopsWrapper(fragment.stopsWrapper);
                        stop.setTrips(fragment.stopsWrapper.getTrips());
                        station.setStopsWrapper(fragment.stopsWrapper);
                        station.setTrips(fragment.stopsWrapper.getTrips());
                        station.getStops().add(stop);
                    }
                }
            }

            fragment.items.clear();
            fragment.items.addAll(fragment.stopsWrapper.getParentStations());

            for (Stop stop : fragment.stopsWrapper.getStops()) {
                if (stop.getParentStationId() == null) {
                    // Parentless stops get an empty direction list so loadDirections can read its
                    // size.
                    if (stop.getDirections() == null) {
                        stop.setRouteDirections(new ArrayList<RouteDirection>());
                    }

                    fragment.items.add(stop);
                }
            }

            final StopSearchCallback parent = this;

            new LoadStopsTask(parent, oldItems).execute();
        }
    }
}
