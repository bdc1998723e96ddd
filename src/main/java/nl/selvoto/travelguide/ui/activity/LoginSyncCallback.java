/*
 * Completes a login on the ProfileActivity. It picks the returned user or the one passed in,
 * stores that user and the token in TravelguideConfig, and broadcasts the user over EventBus. It
 * then shows a progress dialog while subscriptions sync. The dialog is kept in a public field
 * because SyncSuccessRunnable and SyncFailureRunnable reset it when the sync ends.
 */
package nl.selvoto.travelguide.ui.activity;

import java.util.List;

import me.nortavel.ormsync.OrmApplication;
import me.nortavel.ormsync.callback.ErrorCallback;

import de.greenrobot.event.EventBus;
import nl.selvoto.travelguide.Strings;
import nl.selvoto.travelguide.data.TravelguideConfig;
import nl.selvoto.travelguide.data2.SubscriptionHolder;
import nl.selvoto.travelguide.data2.SyncUserHolder;
import nl.selvoto.travelguide.model.TravelguideSyncUser;
import nl.selvoto.travelguide.ui.view.ProgressDialogHelper;
import nl.selvoto.travelguide.util.SubscriptionRequests;

class LoginSyncCallback implements ErrorCallback<List<TravelguideSyncUser>> {
  final ProfileActivity activity;
  final TravelguideSyncUser user;
  final String token;
  public ProgressDialogHelper dialog;

  LoginSyncCallback(ProfileActivity activity, TravelguideSyncUser user, String token) {
    this.activity = activity;
    this.user = user;
    this.token = token;
  }

  @Override
  public void onFailure(List<TravelguideSyncUser> o) {
    List<TravelguideSyncUser> result = o;
    activity.loading = false;
    // Only the first returned user is used; a null result falls back to the user given at
    // construction.
    if (result != null) {
      activity.user = result.get(0);
    } else {
      activity.user = user;
    }
    ((TravelguideConfig) TravelguideConfig.getInstance())
        .setUserToken(activity.getApplicationContext(), token);
    ((TravelguideConfig) TravelguideConfig.getInstance())
        .saveSyncUser(activity.getApplicationContext(), activity.user);
    // Posted sticky so that subscribers registering later still receive the current user.
    EventBus.getDefault().postSticky(new SyncUserHolder(activity.user));
    EventBus.getDefault().post(new SubscriptionHolder(null));
    activity.refreshData();
    if (activity.getApplicationContext() == null) {
      return;
    }
    // Must be assigned before syncSubscriptions starts, since both runnables read this field.
    dialog = new ProgressDialogHelper(activity);
    dialog.setTitleAndMessageRes(Strings.loading, Strings.loading_syncing_data);
    if (activity.getApplicationContext() == null) {
      return;
    }
    SubscriptionRequests.syncSubscriptions((OrmApplication) activity.getApplication(),
        activity.syncHelper, activity.user, new SyncSuccessRunnable(this),
        new SyncFailureRunnable(this));
  }
}
