/*
 * Handles the answer for one search query. Answers for a query other than the activity's current
 * one are dropped. The first wrapper's stops are grouped under their parent stations, stations
 * come first and stops without a parent follow, and StopSearchUpdateTask then binds and shows the
 * result. The adapter's old items are copied first for that task.
 */
package nl.selvoto.travelguide.veolia.ui.activity;

import java.util.ArrayList;
import java.util.List;

import me.nortavel.ormsync.callback.ErrorCallback;
import nl.selvoto.travelguide.model.Station;
import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.model.wrapper.StopsWrapper;

class StopSearchResultListener
	implements ErrorCallback<List<StopsWrapper>>
{
	final StopSearchTextWatcher watcher;
	final String query;

	StopSearchResultListener(
		StopSearchTextWatcher watcher,
		String query
	)
	{
		this.watcher = watcher;
		this.query = query;
	}

	@Override
	public void onFailure(List<StopsWrapper> stops)
	{
		// currentQuery is set before the loaders run, so a mismatch means the user has typed a
		// newer query.
		if (!query.equals(watcher.activity.currentQuery))
		{
			// there was already a more recent query running
			return;
		}

		// A null answer leaves the list and the adapter unchanged.
		if (stops != null)
		{
			// copy values before we reset the list
    		final List oldStations = new ArrayList<>();
    		oldStations.addAll(watcher.activity.adapter.getItems());

			// Only the first wrapper of the answer is used.
			watcher.activity.stopsWrapper = stops.get(0);
			if (watcher.activity.stopsWrapper.getParentStations() == null)
			{
				watcher.activity.stopsWrapper.setParentStations(new ArrayList<Station>());
			}
			// Each station gets a fresh stop list. Every stop is compared with every station, so
			// the work grows with stations times stops. A station with no matching stop keeps an
			// empty list.
			for (Station station : watcher.activity.stopsWrapper.getParentStations()) {
				station.setStops(new ArrayList());
				for (Stop stop : watcher.activity.stopsWrapper.getStops()) {
					if (station.getStationId().equals(stop.getParentStationId())) {
						stop.setStopsWrapper(watcher.activity.stopsWrapper);
						stop.setTrips(watcher.activity.stopsWrapper.getTrips());
						station.setStopsWrapper(watcher.activity.stopsWrapper);
						station.setTrips(watcher.activity.stopsWrapper.getTrips());
						station.getStops().add(stop);
					}
				}
			}
			// Parent stations are added first, then the stops that have no parent station.
			watcher.activity.stopsList.clear();
			watcher.activity.stopsList.addAll(watcher.activity.stopsWrapper.getParentStations());
			for (Stop stop : watcher.activity.stopsWrapper.getStops())
			{
				if (stop.getParentStationId() == null)
				{
					// Gives stops without directions an empty list, so the list never holds null
					// directions.
					if (stop.getDirections() == null)
					{
						stop.setRouteDirections(new ArrayList());
					}
					watcher.activity.stopsList.add(stop);
				}
			}

            new StopSearchUpdateTask(this, oldStations).execute();
        }
    }
}
