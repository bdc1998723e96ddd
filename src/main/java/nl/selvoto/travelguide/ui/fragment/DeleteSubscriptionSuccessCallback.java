/*
 * When its onFailure hook receives a list, it drops the held subscription from the sticky user's
 * subscription list and posts a SubscriptionHolder carrying null. If the fragment still has an
 * activity, it also strips every matching entry from the fragment's subscription downloads and
 * redraws the list.
 */
package nl.selvoto.travelguide.ui.fragment;

import java.util.List;

import de.greenrobot.event.EventBus;

import org.apache.commons.collections4.CollectionUtils;

import me.nortavel.ormsync.callback.ErrorCallback;

import nl.selvoto.travelguide.data2.SubscriptionHolder;
import nl.selvoto.travelguide.data2.SyncUserHolder;
import nl.selvoto.travelguide.model.Subscription;

class DeleteSubscriptionSuccessCallback implements ErrorCallback<List<Subscription>>
{
    final DepartureTimesFragment fragment;
    final Subscription subscription;

    DeleteSubscriptionSuccessCallback(DepartureTimesFragment fragment, Subscription subscription)
    {
        this.fragment = fragment;
        this.subscription = subscription;
    }

    @Override
    public void onFailure(List<Subscription> errorResult)
    {
        // A SyncUserHolder sticky event must already be on the default bus for this chain to reach
        // the user.
        EventBus.getDefault().getStickyEvent(SyncUserHolder.class).getUser().getSubscriptions().remove(subscription);
        EventBus.getDefault().post(new SubscriptionHolder(null));

        if (fragment.getActivity() != null)
        {
            CollectionUtils.filter(fragment.subscriptionDownloads, new SubscriptionRemovalFilter(this));

            fragment.updateList();
        }
    }
}
