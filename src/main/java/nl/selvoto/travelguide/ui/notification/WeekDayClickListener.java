/*
 * Toggles the activated state of a weekday label, updates its description suffix, and on API 16
 * and up announces the new state in Dutch for accessibility.
 */
package nl.selvoto.travelguide.ui.notification;

import android.os.Build;
import android.view.View;

class WeekDayClickListener implements View.OnClickListener {
	final NotificationSettingsDialog dialog;

	WeekDayClickListener(NotificationSettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		v.setActivated(!v.isActivated());

		dialog.updateSelectedDescription(v);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			if (v.isActivated()) {
				// The suffix is stripped first so the announcement names only the day.
				v.announceForAccessibility(v.getContentDescription().toString().replace(" geselecteerd", "") + " is nu geselecteerd");
			} else {
				v.announceForAccessibility(v.getContentDescription().toString().replace(" geselecteerd", "") + " is niet meer geselecteerd");
			}
		}
	}
}
