/*
 * Saves a subscription, then updates shared state. compute inserts the subscription when there is
 * no existing one and updates it otherwise. onResult adds new subscriptions to the application
 * store, posts a SubscriptionHolder on the EventBus and refreshes the activity.
 */
package nl.selvoto.travelguide.ui.activity;

import android.view.View;

import de.greenrobot.event.EventBus;

import me.nortavel.ormprovider.query.Dao;

import nl.selvoto.travelguide.TravelguideApplication;
import nl.selvoto.travelguide.data2.SubscriptionHolder;
import nl.selvoto.travelguide.model.Subscription;
import nl.selvoto.travelguide.util.BackgroundTask;

class SubscriptionUpdateTask extends BackgroundTask {
    
    /**
     * Null means the subscription is new; both compute and onResult branch on this.
     */
    private final Subscription existingSubscription;
    private final Subscription subscription;
    private final TravelguideApplication application;
    private final RouteDirectionStopDetailActivity activity;

    SubscriptionUpdateTask(RouteDirectionStopDetailActivity activity, 
            Subscription existingSubscription, Subscription subscription,
            TravelguideApplication application) {
        this.activity = activity;
        this.existingSubscription = existingSubscription;
        this.subscription = subscription;
        this.application = application;
    }

    @Override
    public Object compute() {
        Dao<Subscription> dao = new Dao<>(activity.getApplicationContext(), Subscription.class).setWhere("mSubscriptionTimeRanges");
        if (existingSubscription == null) {
            dao.insert(subscription);
        } else {
            dao.update(subscription);
        }
        
        // No result value is needed, since onResult ignores its argument.
        return null;
    }
    
    @Override
    protected void onResult(Object object) {
        if (existingSubscription == null) {
            // Only new subscriptions are added, so an update does not put a second entry in the
            // store.
            application.getStore().getSubscriptions().add(subscription);
        }
        EventBus.getDefault().post(new SubscriptionHolder(subscription));
        // The activity is refreshed and its progress bar hidden only while it still returns an
        // application.
        if (activity.getApplication() != null) {
            activity.refreshData();
            activity.loadingSmallProgressBar.setVisibility(View.GONE);
        }
    }
}
