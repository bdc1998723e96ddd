/*
 * Receives stop details for the item at position in the station list. It stores child stops on a
 * station or route directions on a stop, refreshes the list, and asks for the next item.
 */
package nl.selvoto.travelguide.ui.fragment;

import java.util.List;

import me.nortavel.ormsync.callback.ErrorCallback;

import nl.selvoto.travelguide.model.Station;
import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.model.location.RouteInfo;
import nl.selvoto.travelguide.model.wrapper.StopWrapper;

class StopDetailCallback implements ErrorCallback<List<StopWrapper>> {
    final StationListFragment fragment;
    final RouteInfo entry;
    final int position;

    StopDetailCallback(StationListFragment fragment, RouteInfo entry, int position) {
        this.fragment = fragment;
        this.entry = entry;
        this.position = position;
    }

    @Override
    public void onFailure(List<StopWrapper> result) {
        // Only the first wrapper is read, so the list must be non-null and non-empty.
        StopWrapper wrapper = result.get(0);

        // When child stops are present they apply only to a station entry; a stop entry then gets
        // nothing.
        if (wrapper.getChildStops() != null) {
            if (entry instanceof Station) {
                ((Station) entry).setStops(wrapper.getChildStops());
            }
        } else if (entry instanceof Stop) {
            if (wrapper.getStop() != null) {
                ((Stop) entry).setRouteDirections(wrapper.getStop().getDirections());
            }
        }

        fragment.adapter.notifyDataSetChanged();
        // Continuing at position + 1 keeps one detail request in flight at a time until
        // loadDirections stops.
        fragment.loadDirections(position + 1);
    }
}
