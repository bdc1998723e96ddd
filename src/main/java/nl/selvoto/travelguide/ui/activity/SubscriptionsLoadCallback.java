/*
 * Clears the ProfileActivity's user and posts that null user sticky on EventBus, then refreshes
 * the activity. It hands the user's earlier subscriptions to handleSubscriptions.
 */
package nl.selvoto.travelguide.ui.activity;

import java.util.List;

import me.nortavel.ormsync.callback.ErrorCallback;

import nl.selvoto.travelguide.model.Subscription;
import nl.selvoto.travelguide.model.TravelguideSyncUser;
import de.greenrobot.event.EventBus;
import nl.selvoto.travelguide.data2.SyncUserHolder;

class SubscriptionsLoadCallback implements ErrorCallback<List<TravelguideSyncUser>> {
  final ProfileActivity activity;

  SubscriptionsLoadCallback(ProfileActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onFailure(List<TravelguideSyncUser> o) {
    // Captured before the user is set to null, because they cannot be read from it afterwards.
    List<Subscription> subscriptions = null;
    if (activity.user.getSubscriptions() != null) {
      subscriptions = activity.user.getSubscriptions();
    }
    activity.user = null;
    EventBus.getDefault().postSticky(new SyncUserHolder(activity.user));
    activity.loading = false;
    activity.refreshData();
    if (subscriptions != null) {
      activity.handleSubscriptions(subscriptions);
    }
  }
}
