/*
 * Ends a profile update on the ProfileActivity by clearing its loading flag and refreshing it,
 * without reading the error result.
 */
package nl.selvoto.travelguide.ui.activity;

import me.nortavel.ormsync.error.ErrorResult;
import me.nortavel.ormsync.callback.ErrorCallback;

class ProfileUpdateFailureCallback implements ErrorCallback<ErrorResult> {
  final ProfileActivity activity;

  ProfileUpdateFailureCallback(ProfileActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onFailure(ErrorResult obj) {
    activity.loading = false;
    activity.refreshData();
  }
}
