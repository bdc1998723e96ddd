/*
 * Callback for a completed subscription save: it re-enables the star menu item, adds the first
 * returned subscription to the synced user's list in the EventBus sticky SyncUserHolder, then
 * updates the star state and hides the progress view.
 */
package nl.selvoto.travelguide.ui.activity;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import me.nortavel.ormsync.callback.ErrorCallback;
import nl.selvoto.travelguide.ViewIds;
import nl.selvoto.travelguide.data2.SyncUserHolder;
import nl.selvoto.travelguide.model.Subscription;

/**
 * Handles subscription save task completion
 */

class SubscriptionSavedListener implements ErrorCallback<List<Subscription>> {

    final StopDetailActivity activity;

    SubscriptionSavedListener(StopDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(List<Subscription> result) {
        if (this.activity.menu != null) {
            this.activity.menu.findItem(ViewIds.mnStar).setEnabled(true);
        }
        // A null list is replaced with a new ArrayList so the add below has a target; a sticky
        // SyncUserHolder with a user must already be posted.
        if (de.greenrobot.event.EventBus.getDefault().getStickyEvent(SyncUserHolder.class).getUser().getSubscriptions() == null) {
            de.greenrobot.event.EventBus.getDefault().getStickyEvent(SyncUserHolder.class).getUser().setSubscriptions(new ArrayList<Subscription>());

        }
        // Only result.get(0) is added, so the result must hold at least one subscription.
        de.greenrobot.event.EventBus.getDefault().getStickyEvent(SyncUserHolder.class).getUser().getSubscriptions().add(result.get(0));

        this.activity.updateStarState();
        this.activity.progressView.setVisibility(View.GONE);

    }
}
