/*
 * Replaces the stored subscriptions in the background. The Subscription table is emptied and
 * refilled with the given list. Then the application store's in-memory subscription list is
 * cleared and given the same items.
 */
package nl.selvoto.travelguide.ui.activity;

import java.util.List;

import me.nortavel.ormprovider.query.Dao;

import nl.selvoto.travelguide.TravelguideApplication;
import nl.selvoto.travelguide.model.Subscription;
import nl.selvoto.travelguide.util.BackgroundTask;

class SaveSubscriptionsTask extends BackgroundTask {
  final ProfileActivity activity;
  final List subscriptions;

  SaveSubscriptionsTask(ProfileActivity activity, List subscriptions) {
    this.activity = activity;
    this.subscriptions = subscriptions;
  }

  @Override
  public Object compute() {
    // Without an application context nothing is written, and the task still returns null.
    if (activity.getApplicationContext() != null) {
      Dao<Subscription> subscriptionDao =
          new Dao<>(activity.getApplicationContext(), Subscription.class);
      subscriptionDao.deleteAll();
      subscriptionDao.insertAll(subscriptions);
      ((TravelguideApplication) activity.getApplication()).getStore().getSubscriptions().clear();
      ((TravelguideApplication) activity.getApplication()).getStore().getSubscriptions()
          .addAll(subscriptions);
    }
    return null;
  }
}
