/*
 * Takes the loaded profile as the activity's current user and posts it sticky on EventBus. It then
 * marks a session as found and refreshes the ProfileActivity.
 */
package nl.selvoto.travelguide.ui.activity;

import java.util.List;

import de.greenrobot.event.EventBus;
import me.nortavel.ormsync.callback.ErrorCallback;

import nl.selvoto.travelguide.data2.SyncUserHolder;
import nl.selvoto.travelguide.model.TravelguideSyncUser;

class ProfileLoadCallback implements ErrorCallback<List<TravelguideSyncUser>> {
  final ProfileActivity activity;

  ProfileLoadCallback(ProfileActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onFailure(List<TravelguideSyncUser> o) {
    List<TravelguideSyncUser> result = o;
    // Reads only the first element, so the list must hold at least one user.
    activity.user = result.get(0);
    EventBus.getDefault().postSticky(new SyncUserHolder(activity.user));
    activity.sessionFound = true;
    activity.loading = false;
    activity.refreshData();
  }
}
