/*
 * Finds the saved subscription for the dialog's route direction and hands it back. compute takes
 * the subscription list from the user in the sticky SyncUserHolder when there is one, or else from
 * the application's store. It then searches that list with SubscriptionMatcher. onResult stores
 * the match, which may be null, and calls showSubscription.
 */
package nl.selvoto.travelguide.ui.notification;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import org.apache.commons.collections4.CollectionUtils;

import nl.selvoto.travelguide.TravelguideApplication;
import nl.selvoto.travelguide.data2.SyncUserHolder;
import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.model.Subscription;
import nl.selvoto.travelguide.util.BackgroundTask;

class SubscriptionLoadTask extends BackgroundTask {
	final NotificationSettingsDialog dialog;

	SubscriptionLoadTask(NotificationSettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public Object compute() {
		Subscription subscription = null;

		// A dialog without an activity yields null without any search.
		if (dialog.getActivity() == null) {
			return subscription;
		}

		List<Subscription> subscriptions;

		// A logged-in user with a null subscription list is treated as having none.
		if (EventBus.getDefault().getStickyEvent(SyncUserHolder.class) != null && EventBus.getDefault().getStickyEvent(SyncUserHolder.class).getUser() != null) {
			if (EventBus.getDefault().getStickyEvent(SyncUserHolder.class).getUser().getSubscriptions() != null) {
				subscriptions = EventBus.getDefault().getStickyEvent(SyncUserHolder.class).getUser().getSubscriptions();
			} else {
				subscriptions = new ArrayList<>();
			}
		} else {
			//anonymous
			subscriptions = ((TravelguideApplication) dialog.getActivity().getApplication()).getStore().getSubscriptions();
		}

		// An item that is not a RouteDirection never matches, so the dialog shows the defaults for
		// a new subscription.
		if (dialog.ormObject instanceof RouteDirection) {
			subscription = CollectionUtils.find(subscriptions, new SubscriptionMatcher(this));
		}

		return subscription;
	}

	@Override
	protected void onResult(Object result) {
		// onResult runs for a null result too, and showSubscription treats that as no
		// subscription.
		dialog.subscription = (Subscription) result;
		dialog.showSubscription();
	}
}
