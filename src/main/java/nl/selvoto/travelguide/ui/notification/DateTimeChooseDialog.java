/*
 * Dialog fragment for choosing between now, a departure time or an arrival time; each of the last
 * two has its own date-time picker. Callers set preset times and a DateTimeListener before showing
 * it. onCreateDialog reads the presets to preselect a radio button and its picker, and the radio
 * buttons switch which picker is visible. On Done, DateTimeDoneListener reports the visible
 * picker's value, so picker visibility is the only record of the chosen mode.
 */
package nl.selvoto.travelguide.ui.notification;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import java.util.Calendar;

import net.simonvt.widget.DateTimePicker;

import nl.selvoto.travelguide.AttrRes;
import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.Strings;
import nl.selvoto.travelguide.ViewIds;

public class DateTimeChooseDialog extends DialogFragment implements View.OnClickListener {
	private RadioButton nowRadio;
	private RadioButton departureRadio;
	private RadioButton arrivalRadio;

	DateTimePicker departurePicker;
	DateTimePicker arrivalPicker;

	private Long departureTime;
	private Long arrivalTime;

	DateTimeListener listener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The date picker theme is applied before the dialog is built, since setStyle only affects
		// dialogs created after it.
		this.setStyle(STYLE_NORMAL, AttrRes.DatePickerTheme);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View layout = inflater.inflate(Layout.dialog_planner_time_choose, null, false);

		departurePicker = (DateTimePicker) layout.findViewById(ViewIds.dtpDepartureDate);
		// Both pickers allow a window from seven days back to thirty days ahead, and both start at
		// the current time.
		departurePicker.setDaysInPast(7);
		departurePicker.setDaysInFuture(30);
		departurePicker.setValue(Calendar.getInstance());

		arrivalPicker = (DateTimePicker) layout.findViewById(ViewIds.dtpArrivalDate);
		arrivalPicker.setDaysInPast(7);
		arrivalPicker.setDaysInFuture(30);
		arrivalPicker.setValue(Calendar.getInstance());

		nowRadio = (RadioButton) layout.findViewById(ViewIds.rbtnNow);
		nowRadio.setOnClickListener(this);
		departureRadio = (RadioButton) layout.findViewById(ViewIds.rbtnDepartureTime);
		departureRadio.setOnClickListener(this);
		arrivalRadio = (RadioButton) layout.findViewById(ViewIds.rbtnArrivalTime);
		arrivalRadio.setOnClickListener(this);

		// Arrival wins when both presets are set; with neither set, no radio is checked here and
		// the pickers keep the visibility given by the layout.
		if (arrivalTime != null) {
			arrivalRadio.setChecked(true);
			arrivalPicker.setVisibility(View.VISIBLE);
			Calendar c = Calendar.getInstance();
			// The preset is in epoch milliseconds and goes to the picker through a Calendar.
			c.setTimeInMillis(arrivalTime);
			arrivalPicker.setValue(c);
		} else if (departureTime != null) {
			departureRadio.setChecked(true);
			departurePicker.setVisibility(View.VISIBLE);
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(departureTime);
			departurePicker.setValue(c);
		}

		// Done hands off to DateTimeDoneListener; cancelling reports nothing to the listener.
		builder.setTitle(Strings.planner_time_choose_dialog_title)
				.setCancelable(true)
				.setView(layout)
				.setPositiveButton(Strings.done, new DateTimeDoneListener(this));

		return builder.create();
	}

	@Override
	public void onClick(View v) {
		// Now hides both pickers, so the done listener reports null for both times.
		if (v == nowRadio) {
			departurePicker.setVisibility(View.GONE);
			arrivalPicker.setVisibility(View.GONE);
		}

		// Showing one picker always hides the other, so after any radio click at most one time is
		// reported.
		if (v == departureRadio) {
			departurePicker.setVisibility(View.VISIBLE);
			arrivalPicker.setVisibility(View.GONE);
		} else if (v == arrivalRadio) {
			arrivalPicker.setVisibility(View.VISIBLE);
			departurePicker.setVisibility(View.GONE);
		}
	}

	public void setListener(DateTimeListener listener) {
		this.listener = listener;
	}

	/**
	 * Takes effect only if set before onCreateDialog runs; the value is in epoch milliseconds, or
	 * null.
	 */
	public void setDepartureTime(Long departureTime) {
		this.departureTime = departureTime;
	}

	public void setArrivalTime(Long arrivalTime) {
		this.arrivalTime = arrivalTime;
	}
}
