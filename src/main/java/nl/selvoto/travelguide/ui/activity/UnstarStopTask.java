/*
 * Background task that unstars a stop. compute removes the first matching stop-level subscription
 * from the application's in-memory store, if any, and deletes matching rows from the database;
 * onResult re-enables the star menu item, posts a SubscriptionHolder while the application is
 * present, and updates the star state and progress view.
 */
package nl.selvoto.travelguide.ui.activity;

import android.view.View;

import me.nortavel.ormprovider.query.Dao;
import nl.selvoto.travelguide.TravelguideApplication;
import nl.selvoto.travelguide.ViewIds;
import nl.selvoto.travelguide.data2.SubscriptionHolder;
import nl.selvoto.travelguide.model.Subscription;
import nl.selvoto.travelguide.util.BackgroundTask;

/**
 * Remove the subscription from memory and the database when unstarring a stop
 */

class UnstarStopTask extends BackgroundTask {

    final StopDetailActivity activity;
    final String stopId;

    UnstarStopTask(StopDetailActivity activity, String stopId) {
        this.activity = activity;
        this.stopId = stopId;
    }

    @Override
    public Object compute() {
        Dao dao = new Dao<>(this.activity.getApplicationContext(), Subscription.class);
        // The search is skipped for an empty store; only the first match is removed from memory.
        if (((TravelguideApplication) this.activity.getApplication()).getStore().getSubscriptions().size() > 0) {
            Subscription subscription = org.apache.commons.collections4.CollectionUtils.find(((TravelguideApplication) this.activity.getApplication()).getStore().getSubscriptions(),
                    new SubscriptionStopMatcher(this));
            if (this.activity.getApplication() != null && subscription != null) {
                ((TravelguideApplication) this.activity.getApplication()).getStore().getSubscriptions().remove(subscription);
            }
        }
        // The database delete runs whether or not a subscription was found in memory, with the
        // stop id and a null route id as arguments.
        dao.deleteWhere("mStopId = ? AND mRouteId = ?", stopId, null);
        return null;
    }

    @Override
    protected void onResult(Object result) {
        if (this.activity.menu != null) {
            this.activity.menu.findItem(ViewIds.mnStar).setEnabled(true);
        }
        if (this.activity.getApplication() != null) {
            de.greenrobot.event.EventBus.getDefault().post(new SubscriptionHolder(null));
        }
        // The star state and progress view update even when no event was posted.
        this.activity.updateStarState();
        this.activity.progressView.setVisibility(View.GONE);
    }
}
