/*
 * Done-button handler that passes the departure and arrival times, in epoch milliseconds, to the
 * dialog's listener, with null for whichever picker is hidden.
 */
package nl.selvoto.travelguide.ui.notification;

import android.content.DialogInterface;
import android.view.View;

class DateTimeDoneListener implements DialogInterface.OnClickListener {
	final DateTimeChooseDialog dialog;

	DateTimeDoneListener(DateTimeChooseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog1, int which) {
		// With no listener set, the choice is dropped.
		if (dialog.listener != null) {
			dialog.listener.onDateTimeChosen(
					dialog.departurePicker.getVisibility() == View.VISIBLE ? Long.valueOf(dialog.departurePicker.getValue().getTimeInMillis()) : null,
					dialog.arrivalPicker.getVisibility() == View.VISIBLE ? Long.valueOf(dialog.arrivalPicker.getValue().getTimeInMillis()) : null);
		}
	}
}
