/*
 * After the unsubscribe request returns, removes the subscription from the sticky user's list and
 * restores the star menu item and its progress view; the returned list is not read.
 */
package nl.selvoto.travelguide.ui.activity;

import android.view.View;

import java.util.List;

import de.greenrobot.event.EventBus;
import me.nortavel.ormsync.callback.ErrorCallback;
import nl.selvoto.travelguide.ViewIds;
import nl.selvoto.travelguide.data2.SyncUserHolder;
import nl.selvoto.travelguide.model.Subscription;

class UnsubscribeCallback
    implements ErrorCallback<List<Subscription>>
{
    UnsubscribeCallback(StopDetailActivity activity, Subscription subscription)
    {
        this.activity = activity;
        this.subscription = subscription;
    }

    @Override
    public void onFailure(List<Subscription> subscriptions)
    {
        // Requires a sticky SyncUserHolder on the default EventBus; without one, getStickyEvent
        // returns null and this throws.
        EventBus.getDefault().getStickyEvent(SyncUserHolder.class).getUser().getSubscriptions().remove(subscription);
        activity.updateSubscriptionState();
        activity.menu.findItem(ViewIds.mnStar).setEnabled(true);
        activity.starProgressView.setVisibility(View.GONE);
    }

    final StopDetailActivity activity;
    final Subscription subscription;
}
