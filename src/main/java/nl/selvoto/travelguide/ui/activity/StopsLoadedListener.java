/*
 * Callback for a stop query that shows departures for the activity's route direction. It finds the
 * matching direction in the first result's stop, drops departure times rejected by
 * DepartureTimeWindowPredicate, gives the rest to the direction adapter, hides the loading spinner
 * and sets the empty view. With no matching direction the adapter is only notified.
 */
package nl.selvoto.travelguide.ui.activity;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import me.nortavel.ormsync.callback.ErrorCallback;
import nl.selvoto.travelguide.model.DepartureTime;
import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.model.wrapper.StopWrapper;

/**
 * Add the departure times for the matching route direction on a query callback
 */
class StopsLoadedListener implements ErrorCallback<List<StopWrapper>> {

    final RouteDirectionStopDetailActivity activity;

    StopsLoadedListener(RouteDirectionStopDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(List<StopWrapper> result) {
        // Both views are used below, so all work is skipped if either is null.
        if (activity.loadingProgressBar != null && activity.listView != null) {
            RouteDirection routeDirection = org.apache.commons.collections4.CollectionUtils.find(result.get(0).getStop().getDirections(),
                    new RouteDirectionMatcher(this));
            if (routeDirection != null) {
                // A missing list becomes an empty one so filter and replaceItems receive a list.
                if (routeDirection.getDepartureTimes() == null) {
                    routeDirection.setDepartureTimes(new ArrayList<DepartureTime>());
                }
                // CollectionUtils.filter removes rejected items in place, trimming the direction's
                // own list.
                org.apache.commons.collections4.CollectionUtils.filter(routeDirection.getDepartureTimes(), new DepartureTimeWindowPredicate(this));

                // The adapter gets the activity's route direction; only the times come from the
                // query result.
                this.activity.directionAdapter.setDirection(this.activity.routeDirection);

                this.activity.directionAdapter.replaceItems(routeDirection.getDepartureTimes());
                this.activity.loadingProgressBar.setVisibility(View.GONE);
                // The list view shows the no-times text whenever the filtered list is empty.
                this.activity.listView.setEmptyView(this.activity.noTimesText);
            } else {
                activity.directionAdapter.notifyDataSetChanged();
            }
        }
    }
}
