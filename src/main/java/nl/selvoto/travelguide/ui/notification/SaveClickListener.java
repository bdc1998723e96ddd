/*
 * Save-button handler that builds a subscription from the dialog's current view state, then passes
 * the loaded subscription and the resulting one to the listener.
 */
package nl.selvoto.travelguide.ui.notification;

import android.content.DialogInterface;

import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.model.Subscription;

class SaveClickListener implements DialogInterface.OnClickListener {
	final NotificationSettingsDialog dialog;

	SaveClickListener(NotificationSettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog1, int which) {
		Subscription subscription;
		// An existing subscription is changed in place, so the old and new objects given to the
		// listener are the same; for a new one the old argument is null.
		if (dialog.subscription == null) {
			subscription = new Subscription();
		} else {
			subscription = dialog.subscription;
		}
		subscription.setEnabled(dialog.notificationSwitch.isChecked());

		subscription.setMonday(dialog.mondayLabel.isActivated());
		subscription.setTuesday(dialog.tuesdayLabel.isActivated());
		subscription.setWednesday(dialog.wednesdayLabel.isActivated());
		subscription.setThursday(dialog.thursdayLabel.isActivated());
		subscription.setFriday(dialog.fridayLabel.isActivated());
		subscription.setSaturday(dialog.saturdayLabel.isActivated());
		subscription.setSunday(dialog.sundayLabel.isActivated());

		// Assumes the dialog's item is a RouteDirection; the direction id is stored as a string,
		// which is the form SubscriptionMatcher compares.
		subscription.setStopId(((RouteDirection) dialog.ormObject).getStop().getStopId());
		subscription.setRouteId(((RouteDirection) dialog.ormObject).getRouteId());
		subscription.setDirectionId(String.valueOf(((RouteDirection) dialog.ormObject).getDirectionId()));

		// This may be null if the load result has not arrived and no range was added.
		subscription.setTimeRanges(dialog.timeRanges);

		if (dialog.listener != null) {
			dialog.listener.onSubscriptionSaved(dialog, dialog.subscription, subscription);
		}
	}
}
