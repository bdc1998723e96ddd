/*
 * Background task run after a subscription query: compute resets the activity's subscription Dao
 * query, and onResult removes the subscription from the synced user's list in the EventBus sticky
 * event, posts a SubscriptionHolder, refreshes the activity and hides the small progress bar.
 */
package nl.selvoto.travelguide.ui.activity;

import android.view.View;

import nl.selvoto.travelguide.data2.SubscriptionHolder;
import nl.selvoto.travelguide.data2.SyncUserHolder;
import nl.selvoto.travelguide.util.BackgroundTask;

class RouteDirectionUnsubscribeTask extends BackgroundTask {

    final RouteDirectionSubscriptionQueryListener parent;

    RouteDirectionUnsubscribeTask(RouteDirectionSubscriptionQueryListener parent) {
        this.parent = parent;
    }

    @Override
    public Object compute() {

        parent.activity.subscriptionDao.resetQuery();
        return null;
    }

    @Override
    protected void onResult(Object result) {

        if (this.parent.activity.getApplicationContext() != null) {
            // Needs a sticky SyncUserHolder with a user and a subscription list; remove matches by
            // equals, so nothing changes if the subscription is absent.
            de.greenrobot.event.EventBus.getDefault().getStickyEvent(SyncUserHolder.class).getUser().getSubscriptions().remove(this.parent.subscription);
            de.greenrobot.event.EventBus.getDefault().post(new SubscriptionHolder(null));

            this.parent.activity.refreshData();
            this.parent.activity.loadingSmallProgressBar.setVisibility(View.GONE);
        }

    }

}
