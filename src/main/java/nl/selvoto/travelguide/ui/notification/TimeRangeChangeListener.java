package nl.selvoto.travelguide.ui.notification;

import nl.selvoto.travelguide.model.location.Action;

//when the timeranges change, the view needs to be refreshed
class TimeRangeChangeListener implements Action {
	final NotificationSettingsDialog dialog;

	TimeRangeChangeListener(NotificationSettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void perform() {
		// Rebuilds from the dialog's current list without replacing it, so changes made by a row
		// show up.
		dialog.populateTimeRanges(dialog.timeRanges);
	}
}
