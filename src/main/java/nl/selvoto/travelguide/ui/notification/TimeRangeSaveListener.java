/*
 * Handler for the set button of the time chooser. It writes the picked time as minutes since
 * midnight into the start or end of the event's range, then rebuilds the rows and returns to the
 * range list.
 */
package nl.selvoto.travelguide.ui.notification;

import android.view.View;

import java.util.Calendar;

import nl.selvoto.travelguide.data2.TimeRangeEvent;

class TimeRangeSaveListener implements View.OnClickListener {
	final NotificationSettingsDialog dialog;
	final TimeRangeEvent timeRange;

	TimeRangeSaveListener(NotificationSettingsDialog dialog, TimeRangeEvent event) {
		this.dialog = dialog;
		this.timeRange = event;
	}

	@Override
	public void onClick(View view) {
		Calendar c = dialog.timePicker.getValue();
		// Example: 14:05 gives 14 * 60 + 5 = 845 minutes.
		long time = c.get(Calendar.HOUR_OF_DAY) * 60 + (c.get(Calendar.MINUTE) % 60);

		// The event's range is an element of timeRanges, so the rebuild below shows the new value.
		if (timeRange.isStart()) {
			timeRange.getTimeRange().setStartTime(time);
		} else {
			timeRange.getTimeRange().setEndTime(time);
		}

		dialog.populateTimeRanges(dialog.timeRanges);
		dialog.timeChooseLayout.setVisibility(View.GONE);
		dialog.timeBlocksLayout.setVisibility(View.VISIBLE);
		dialog.addTimeRangeButton.setVisibility(View.VISIBLE);
	}
}
