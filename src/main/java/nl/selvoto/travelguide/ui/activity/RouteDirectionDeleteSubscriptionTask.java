/*
 * Background task that deletes one subscription: compute removes its database row through a Dao,
 * and onResult drops it from the application's in-memory store, posts a SubscriptionHolder on the
 * EventBus and refreshes the activity's data.
 */
package nl.selvoto.travelguide.ui.activity;

import android.view.View;

import me.nortavel.ormprovider.query.Dao;
import nl.selvoto.travelguide.TravelguideApplication;
import nl.selvoto.travelguide.data2.SubscriptionHolder;
import nl.selvoto.travelguide.model.Subscription;
import nl.selvoto.travelguide.util.BackgroundTask;

/**
 * Deletes a subscription and updates the state upon finishing
 */

class RouteDirectionDeleteSubscriptionTask extends BackgroundTask {

    final RouteDirectionStopDetailActivity activity;
    final Subscription subscription;

    RouteDirectionDeleteSubscriptionTask(RouteDirectionStopDetailActivity activity, Subscription subscription) {
        this.activity = activity;
        this.subscription = subscription;
    }

    @Override
    public Object compute() {
        // A new Dao is built on each run from the application context and the Subscription class.
        Dao subDao = new Dao<>(activity.getApplicationContext(), Subscription.class);
        subDao.delete(subscription);
        return null;
    }

    @Override
    protected void onResult(Object result) {
        // Remove the in-memory subscription
        ((TravelguideApplication) activity.getApplication()).getStore().getSubscriptions().remove(subscription);
        // The holder carries null rather than the removed subscription.
        de.greenrobot.event.EventBus.getDefault().post(new SubscriptionHolder(null));

        // The store removal and event post above run even without a context; only the activity
        // refresh and progress bar are skipped.
        if (activity.getApplicationContext() != null) {
            activity.refreshData();
            activity.loadingSmallProgressBar.setVisibility(View.GONE);
        }
    }
}
