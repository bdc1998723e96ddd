/*
 * After a profile save, marks the ProfileActivity as having a session, clears its loading flag and
 * refreshes it; the passed result is not read.
 */
package nl.selvoto.travelguide.ui.activity;

import me.nortavel.ormsync.error.ErrorResult;
import me.nortavel.ormsync.callback.ErrorCallback;

class ProfileSaveCallback implements ErrorCallback<ErrorResult> {
  final ProfileActivity activity;

  ProfileSaveCallback(ProfileActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onFailure(ErrorResult obj) {
    activity.sessionFound = true;
    activity.loading = false;
    activity.refreshData();
  }
}
