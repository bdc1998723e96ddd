/*
 * Receives the saved subscription list. While the activity has a subscription task, it adds the
 * first subscription to the sticky synced user's subscriptions, posts it on the EventBus and
 * refreshes the activity.
 */
package nl.selvoto.travelguide.ui.activity;

import android.view.View;

import java.util.List;

import de.greenrobot.event.EventBus;

import me.nortavel.ormsync.callback.ErrorCallback;

import nl.selvoto.travelguide.data2.SubscriptionHolder;
import nl.selvoto.travelguide.data2.SyncUserHolder;
import nl.selvoto.travelguide.model.Subscription;

class SubscriptionsCallback implements ErrorCallback<List<Subscription>> {

    private final RouteDirectionStopDetailActivity activity;

    SubscriptionsCallback(RouteDirectionStopDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(List<Subscription> result) {
        // When the activity has no subscription task, the result is ignored entirely.
        if (activity.subscriptionTask != null) {
            // Both the user's subscription list and the result must be non-null. Only element 0 of
            // the result is added and posted.
            if (EventBus.getDefault().getStickyEvent(SyncUserHolder.class).getUser().getSubscriptions() != null 
                    && result != null) {
                EventBus.getDefault().getStickyEvent(SyncUserHolder.class).getUser().getSubscriptions().add(result.get(0));
                EventBus.getDefault().post(new SubscriptionHolder(result.get(0)));
            }
            // The views are updated only while the activity still returns an application.
            if (activity.getApplication() != null) {
                activity.refreshData();
                activity.loadingSmallProgressBar.setVisibility(View.GONE);
            }
        }
    }
}
