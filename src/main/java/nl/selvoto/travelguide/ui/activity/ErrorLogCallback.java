/*
 * Logs the cause of a failed sync result, using DepartureTimesChooseActivity's simple class name
 * as the log tag.
 */
package nl.selvoto.travelguide.ui.activity;

import me.nortavel.ormprovider.util.LogUtils;
import me.nortavel.ormsync.error.ErrorResult;
import me.nortavel.ormsync.callback.ErrorCallback;

class ErrorLogCallback implements ErrorCallback<ErrorResult> {
  final DepartureTimesChooseActivity activity;

  ErrorLogCallback(DepartureTimesChooseActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onFailure(ErrorResult obj) {
    ErrorResult result = obj;
    // A null result or a result without a cause is dropped without logging, and nothing is shown
    // to the user.
    if (result != null && result.getCause() != null) {
      LogUtils.logError(DepartureTimesChooseActivity.class.getSimpleName(),
          result.getCause().toString());
    }
  }
}
