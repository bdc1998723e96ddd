/*
 * Hands a loaded stops list to a StopsMergeTask, which merges its parent stations into the
 * DepartureTimesChooseActivity; a null list starts no task.
 */
package nl.selvoto.travelguide.ui.activity;

import java.util.List;

import me.nortavel.ormsync.callback.ErrorCallback;

import nl.selvoto.travelguide.model.wrapper.StopsWrapper;

class StopsLoadCallback implements ErrorCallback<List<StopsWrapper>> {
  final DepartureTimesChooseActivity activity;

  StopsLoadCallback(DepartureTimesChooseActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onFailure(List<StopsWrapper> obj) {
    List<StopsWrapper> stops = obj;
    if (stops != null) {
      new StopsMergeTask(this, stops).execute();
    }
  }

}
