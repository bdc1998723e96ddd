/*
 * Links the first StopsWrapper in the background and returns its parent stations. When the result
 * arrives, it records the stations not yet present (by station id) in newStations and appends them
 * to the activity's stations list.
 */
package nl.selvoto.travelguide.ui.activity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

import nl.selvoto.travelguide.model.Station;
import nl.selvoto.travelguide.model.wrapper.StopsWrapper;
import nl.selvoto.travelguide.util.BackgroundTask;
import nl.selvoto.travelguide.util.StopLinker;

class StopsMergeTask extends BackgroundTask {
  final StopsLoadCallback listener;
  final List stops;

  StopsMergeTask(StopsLoadCallback listener, List stops) {
    this.listener = listener;
    this.stops = stops;
  }

  @Override
  public Object compute() {
    // Only the first wrapper is processed, so the list must not be empty.
    StopsWrapper wrapper = (StopsWrapper) stops.get(0);
    StopLinker.linkWrapper(wrapper);
    return wrapper.getParentStations();
  }

  @Override
  @SuppressWarnings("unchecked")
  protected void onResult(Object result) {
    if (result != null) {
      // Collect the parent stations that are not in the list yet, on the main thread
      listener.activity.newStations = new ArrayList<>();
      for (Station s : (List<Station>) result) {
        if (CollectionUtils
            .find(listener.activity.stations, new StationMatchPredicate(this, s)) == null) {
          listener.activity.newStations.add(s);
        }
      }
      // Appended after the loop, so each find checks only the stations that were listed before
      // this merge.
      listener.activity.stations.addAll(listener.activity.newStations);
    }
    // A paused activity keeps the merged list but is not redrawn here.
    if (!listener.activity.paused) {
      listener.activity.updateStations();
    }
  }
}
