/*
 * Callbacks for saving, with the previously loaded subscription (or null) and the new one, and for
 * deleting a subscription.
 */
package nl.selvoto.travelguide.ui.notification;

import nl.selvoto.travelguide.model.Subscription;

public interface SubscriptionListener {
	void onSubscriptionSaved(NotificationSettingsDialog dialog, Subscription oldSubscription, Subscription newSubscription);

	void onDeleteRequested(NotificationSettingsDialog dialog, Subscription subscription);
}
