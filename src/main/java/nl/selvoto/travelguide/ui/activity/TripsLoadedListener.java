/*
 * Callback that rebuilds the trip detail stop list from the first trip result. It clears the
 * adapter items, the selection and the activity's stops, then pairs each departure time with its
 * stop, keeps only pairs whose stop was found, and selects the one named like the activity's stop.
 * It then scrolls to that row, hides the spinner and redraws the map.
 */
package nl.selvoto.travelguide.ui.activity;

import android.view.View;

import java.util.List;

import me.nortavel.ormsync.callback.ErrorCallback;
import nl.selvoto.travelguide.model.DepartureStop;
import nl.selvoto.travelguide.model.DepartureTime;
import nl.selvoto.travelguide.model.wrapper.TripWrapper;

/**
 * Callbacks when the trip detail trips were found
 */

class TripsLoadedListener implements ErrorCallback<List<TripWrapper>> {

    final RouteDirectionTimeDetailActivity activity;

    TripsLoadedListener(RouteDirectionTimeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(List<TripWrapper> result) {
        TripWrapper wrapper = result.get(0);
        // Clearing first makes each callback replace the list rather than append to it.
        this.activity.directionAdapter.getItems().clear();
        this.activity.directionAdapter.setSelectedItem(null);
        this.activity.stops.clear();
        for (final DepartureTime time : wrapper.mTrip.getDepartureTimes()) {
            DepartureStop stop = new DepartureStop();
            stop.departureTime = time;
            // find returns the first stop with the departure's stop id, or null when none matches.
            stop.stop = org.apache.commons.collections4.CollectionUtils.find(wrapper.mStops, new DepartureStopMatcher(this, time));
            // Departures without a matching stop are left out of both the adapter and the stops
            // list.
            if (stop.stop != null) {
                this.activity.directionAdapter.getItems().add(stop);
                // Matching is by name, not id; if several kept stops share the name, the last one
                // stays selected.
                if (stop.stop.getName().equals(this.activity.stop.getName())) {
                    this.activity.directionAdapter.setSelectedItem(stop);
                }
                this.activity.stops.add(stop.stop);
            }
        }
        this.activity.directionAdapter.notifyDataSetChanged();

        if (this.activity.directionAdapter.getSelectedItem() != null) {
            // E.g. if the third kept stop was selected, indexOf gives 2 and the list scrolls to
            // row 2.
            int selection = this.activity.directionAdapter.getItems().indexOf(this.activity.directionAdapter.getSelectedItem());
            this.activity.listView.setSelection(selection);
        }

        this.activity.loadingProgressBar.setVisibility(View.GONE);
        this.activity.redrawMap();

    }
}
