/*
 * Handler for the neutral login button that opens ProfileActivity from the notification dialog's
 * activity; the button is attached only while the dialog shows the not-logged-in explanation.
 */
package nl.selvoto.travelguide.ui.notification;

import android.content.DialogInterface;
import android.content.Intent;

import nl.selvoto.travelguide.ui.activity.ProfileActivity;

class ProfileClickListener implements DialogInterface.OnClickListener {
	final NotificationSettingsDialog dialog;

	ProfileClickListener(NotificationSettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog1, int which) {
		dialog.getActivity().startActivity(new Intent(dialog.getActivity(), ProfileActivity.class));
	}
}
