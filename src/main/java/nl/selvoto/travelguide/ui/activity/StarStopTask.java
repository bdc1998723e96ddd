/*
 * Background task that stars a stop by inserting a stop-level subscription unless the query finds
 * an existing one. compute returns the inserted subscription or null; onResult re-enables the star
 * item, then either adds the subscription to the in-memory store and posts it, or clears the
 * activity's starring flag, before refreshing the star state.
 */
package nl.selvoto.travelguide.ui.activity;

import android.view.View;

import me.nortavel.ormprovider.query.Dao;
import nl.selvoto.travelguide.TravelguideApplication;
import nl.selvoto.travelguide.ViewIds;
import nl.selvoto.travelguide.data2.SubscriptionHolder;
import nl.selvoto.travelguide.model.Subscription;
import nl.selvoto.travelguide.util.BackgroundTask;

class StarStopTask extends BackgroundTask {
    final StopDetailActivity activity;
    final Subscription subscription;
    final TravelguideApplication application;

    StarStopTask(StopDetailActivity activity, Subscription subscription, TravelguideApplication application) {
        this.activity = activity;
        this.subscription = subscription;
        this.application = application;
    }

    @Override
    public Object compute() {
        Dao dao = new Dao<>(this.activity.getApplicationContext(), Subscription.class);
        // The query uses this stop id and a null route argument; the subscription is inserted only
        // when first() returns null.
        if (dao.select("mStopId = ? AND mRouteId = ?", new Object[]{this.subscription.getStopId(), null}).first() == null) {
            dao.insert(this.subscription);
            return this.subscription;
        }
        return null;
    }

    @Override
    protected void onResult(Object result) {
        if (this.activity.menu != null) {
            this.activity.menu.findItem(ViewIds.mnStar).setEnabled(true);
        }
        // A non-null result means compute inserted the row; null means nothing was written.
        if (result != null) {
            this.application.getStore().getSubscriptions().add(this.subscription);
            de.greenrobot.event.EventBus.getDefault().post(new SubscriptionHolder(this.subscription));
        } else {
            this.activity.starring = false;
        }
        // The star state and progress view are touched only while the activity has an application;
        // the store and event work above runs regardless.
        if (this.activity.getApplication() != null) {
            this.activity.updateStarState();
            this.activity.progressView.setVisibility(View.GONE);
        }
    }
}
