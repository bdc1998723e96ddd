/*
 * Done handler that refreshes the dialog's selected modalities from its adapter before notifying
 * the options listener, so the listener can read them through getSelectedOptions.
 */
package nl.selvoto.travelguide.ui.notification;

import android.content.DialogInterface;

class PlannerOptionsDoneListener implements DialogInterface.OnClickListener {
	final PlannerOptionsDialog dialog;

	PlannerOptionsDoneListener(PlannerOptionsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog1, int which) {
		dialog.selectedOptions = dialog.optionsAdapter.getSelectedModalities();
		if (dialog.listener != null) {
			dialog.listener.onOptionsChanged();
		}
	}
}
