/*
 * Dialog for editing a notification subscription tied to a route direction, with an enable switch,
 * seven weekday toggles and a list of time ranges. onCreateDialog wires the views and starts
 * SubscriptionLoadTask. That task's result is stored in subscription and passed to
 * showSubscription, which either binds the existing subscription or seeds one default range. The
 * time ranges live in the shared timeRanges list, which row items, TimeRangeChangeListener,
 * TimeRangeSaveListener and SaveClickListener read or change; populateTimeRanges rebuilds every
 * row from it. Editing a range time goes through a TimeRangeEvent on the EventBus, which is
 * received only between onResume and onPause.
 */
package nl.selvoto.travelguide.ui.notification;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.nortavel.ormsync.model.OrmObject;

import net.simonvt.widget.TimePicker;

import de.greenrobot.event.EventBus;

import nl.selvoto.travelguide.IntegerResources;
import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.Strings;
import nl.selvoto.travelguide.ViewIds;
import nl.selvoto.travelguide.data.TravelguideConfig;
import nl.selvoto.travelguide.data2.SyncUserHolder;
import nl.selvoto.travelguide.data2.TimeRangeEvent;
import nl.selvoto.travelguide.model.Subscription;
import nl.selvoto.travelguide.model.SubscriptionTimeRange;
import nl.selvoto.travelguide.ui.adapters.TimeRangeListItem;

public class NotificationSettingsDialog extends DialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * The item the subscription belongs to. SaveClickListener and SubscriptionMatcher cast it to
	 * RouteDirection, and loading looks up a subscription only when it is one.
	 */
	OrmObject ormObject;

	Switch notificationSwitch;
	private ImageView deleteImage;

	private TextView explanationText;

	private Button profileButton;

	TextView mondayLabel;

	TextView tuesdayLabel;

	TextView wednesdayLabel;

	TextView thursdayLabel;

	TextView fridayLabel;

	TextView saturdayLabel;

	TextView sundayLabel;

	LinearLayout timeBlocksLayout;

	Button addTimeRangeButton;

	private Button setTimeRangeButton;

	View overlay;

	TimePicker timePicker;

	LinearLayout timeChooseLayout;

	private View divider;

	FrameLayout contentFrame;

	SubscriptionListener listener;
	Subscription subscription;

	/**
	 * Row items, rebuilt in step with the children of timeBlocksLayout.
	 */
	private List<TimeRangeListItem> timeBlockViews = new ArrayList<>();
	/**
	 * Ranges being edited; populateTimeRanges replaces the whole list, and SaveClickListener hands
	 * it to the saved subscription.
	 */
	List<SubscriptionTimeRange> timeRanges;

	public void setOrmObject(OrmObject ormObject) {
		this.ormObject = ormObject;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View layout = inflater.inflate(Layout.dialog_notification_settings, null, false);

		notificationSwitch = (Switch) layout.findViewById(ViewIds.swiNotifications);
		deleteImage = (ImageView) layout.findViewById(ViewIds.imgvDelete);
		explanationText = (TextView) layout.findViewById(ViewIds.txtvNotificationsExplanation);
		profileButton = (Button) layout.findViewById(ViewIds.btnProfile);
		mondayLabel = (TextView) layout.findViewById(ViewIds.txtvMon);
		tuesdayLabel = (TextView) layout.findViewById(ViewIds.txtvTue);
		wednesdayLabel = (TextView) layout.findViewById(ViewIds.txtvWed);
		thursdayLabel = (TextView) layout.findViewById(ViewIds.txtvThu);
		fridayLabel = (TextView) layout.findViewById(ViewIds.txtvFri);
		saturdayLabel = (TextView) layout.findViewById(ViewIds.txtvSat);
		sundayLabel = (TextView) layout.findViewById(ViewIds.txtvSun);
		timeBlocksLayout = (LinearLayout) layout.findViewById(ViewIds.llTimeBlocks);
		addTimeRangeButton = (Button) layout.findViewById(ViewIds.btnAddTimeRange);
		setTimeRangeButton = (Button) layout.findViewById(ViewIds.btnSetTimeRange);
		overlay = layout.findViewById(ViewIds.vwOverlay);
		timePicker = (TimePicker) layout.findViewById(ViewIds.tpTime);
		timeChooseLayout = (LinearLayout) layout.findViewById(ViewIds.llTimeChoose);
		divider = layout.findViewById(ViewIds.vwDivider);
		contentFrame = (FrameLayout) layout.findViewById(ViewIds.flContent);

		// The user counts as logged in when anonymous use is not allowed at all, or when a sticky
		// SyncUserHolder carries a user.
		boolean loggedIn = !((TravelguideConfig) TravelguideConfig.getInstance()).isAnonymousAllowed() || (EventBus.getDefault().getStickyEvent(SyncUserHolder.class) != null && EventBus.getDefault().getStickyEvent(SyncUserHolder.class).getUser() != null);

		mondayLabel.setOnClickListener(createClickListener());
		tuesdayLabel.setOnClickListener(createClickListener());
		wednesdayLabel.setOnClickListener(createClickListener());
		thursdayLabel.setOnClickListener(createClickListener());
		fridayLabel.setOnClickListener(createClickListener());
		saturdayLabel.setOnClickListener(createClickListener());
		sundayLabel.setOnClickListener(createClickListener());

		// Without login, the explanation is shown in place of the settings content; that
		// visibility later decides whether a login button is added.
		if (!loggedIn) {
			explanationText.setVisibility(View.VISIBLE);
			divider.setVisibility(View.GONE);
			contentFrame.setVisibility(View.GONE);
			profileButton.setOnClickListener(this);
		}

		notificationSwitch.setOnCheckedChangeListener(this);
		if (!loggedIn) {
			// The switch is disabled for anonymous users so they cannot toggle it.
			notificationSwitch.setEnabled(false);
		}

		LinearLayout weekdayFrame = (LinearLayout) layout.findViewById(ViewIds.llWeekDaysWrapper);

		//initialize to weekdays
		for (int i = 0; i < weekdayFrame.getChildCount(); i++) {
			// The first five children start activated as the default weekdays; bindSubscription
			// overrides this when a subscription is loaded.
			if (i < 5) {
				weekdayFrame.getChildAt(i).setActivated(true);
			}
		}

		// Cancel has no handler, so it closes the dialog without saving; Save goes to
		// SaveClickListener.
		builder.setCancelable(true)
				.setView(layout)
				.setPositiveButton(Strings.save, new SaveClickListener(this))
				.setNegativeButton(Strings.cancel,
						null);

		// Relies on the anonymous branch above having made the explanation visible.
		if (explanationText.getVisibility() == View.VISIBLE) {
			builder.setNeutralButton(Strings.login, new ProfileClickListener(this));
		}

		// Loads the matching subscription; no time range rows are built until its result reaches
		// showSubscription.
		new SubscriptionLoadTask(this).execute();

		emptyHook();

		addTimeRangeButton.setOnClickListener(this);
		setTimeRangeButton.setOnClickListener(this);

		//hook for settings the overlay to the height of the other elements
		ViewTreeObserver obs = contentFrame.getViewTreeObserver();
		// PreDrawLayoutListener keeps the overlay sized to the measured height of the content
		// frame on each pre-draw.
		obs.addOnPreDrawListener(new PreDrawLayoutListener(this));

		return builder.create();
	}

	private View.OnClickListener createClickListener() {
		return new WeekDayClickListener(this);
	}

	/**
	 * Keeps the accessibility description in step with the activated state by adding or removing
	 * the suffix; for example, a description X becomes "X geselecteerd" when the view is
	 * activated.
	 */
	void updateSelectedDescription(View v) {
		if (v.isActivated()) {
			v.setContentDescription(v.getContentDescription() + " geselecteerd");
		} else {
			v.setContentDescription(v.getContentDescription().toString().replace(" geselecteerd", ""));
		}
	}

	private void emptyHook() {

	}

	/**
	 * Rebuilds every row from scratch. A null list becomes a new empty one, and the list is stored
	 * as timeRanges. Then one TimeRangeListItem is created for each entry, bound by its index into
	 * the whole list, with one change listener shared by all rows.
	 */
	void populateTimeRanges(List<SubscriptionTimeRange> ranges) {
		if (ranges == null) {
			ranges = new ArrayList<>();
		}
		timeRanges = ranges;
		// Both the views and the item list are cleared, so they stay aligned by index with ranges.
		timeBlocksLayout.removeAllViews();
		timeBlockViews.clear();
		LayoutInflater inflater = LayoutInflater.from(getActivity());

		TimeRangeChangeListener listener = new TimeRangeChangeListener(this);

		for (int i = 0; i < ranges.size(); i++) {
			TimeRangeListItem item = new TimeRangeListItem();
			View view = item.createView(listener, timeBlocksLayout, inflater);
			item.bind(ranges, i);
			// Dutch accessibility labels for the start and end time buttons of each row.
			view.findViewById(ViewIds.btnFrom).setContentDescription("Selecteer begintijd notificatie");
			view.findViewById(ViewIds.btnTo).setContentDescription("Selecteer eindtijd notificatie");

			timeBlocksLayout.addView(view);
			timeBlockViews.add(item);
		}

		// The add button hides once there are two or more ranges; one range shows it, two hide it.
		if (ranges.size() > 1) {
			addTimeRangeButton.setVisibility(View.GONE);
		} else {
			addTimeRangeButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Called from SubscriptionLoadTask.onResult; it does nothing once the fragment has no
	 * activity.
	 */
	final void showSubscription() {
		if (getActivity() != null) {
			if (subscription != null) {
				// Delete is offered only for an existing subscription.
				deleteImage.setVisibility(View.VISIBLE);
				deleteImage.setOnClickListener(this);
				//select the days
				bindSubscription(subscription);
			} else {
				// With no saved subscription, one range is shown using the default start and end
				// times from integer resources; the weekday defaults from onCreateDialog stay.
				List<SubscriptionTimeRange> ranges = new ArrayList<>();
				SubscriptionTimeRange range = new SubscriptionTimeRange();
				range.setStartTime(getResources().getInteger(IntegerResources.time_range_start_default));
				range.setEndTime(getResources().getInteger(IntegerResources.time_range_end_default));
				ranges.add(range);

				//make one range
				populateTimeRanges(ranges);
			}
		}
	}

	/**
	 * Copies the enabled flag and each weekday into the views, then rebuilds the rows from the
	 * subscription's range list. A non-null list becomes timeRanges itself, so edits change that
	 * list directly, before any save.
	 */
	private void bindSubscription(Subscription subscription) {
		notificationSwitch.setChecked(subscription.isEnabled());
		mondayLabel.setActivated(subscription.isMonday());
		tuesdayLabel.setActivated(subscription.isTuesday());
		wednesdayLabel.setActivated(subscription.isWednesday());
		thursdayLabel.setActivated(subscription.isThursday());
		fridayLabel.setActivated(subscription.isFriday());
		saturdayLabel.setActivated(subscription.isSaturday());
		sundayLabel.setActivated(subscription.isSunday());

		populateTimeRanges(subscription.getTimeRanges());

		// Descriptions are updated after activation so that the suffix matches the bound state.
		updateSelectedDescription(mondayLabel);
		updateSelectedDescription(tuesdayLabel);
		updateSelectedDescription(wednesdayLabel);
		updateSelectedDescription(thursdayLabel);
		updateSelectedDescription(fridayLabel);
		updateSelectedDescription(saturdayLabel);
		updateSelectedDescription(sundayLabel);
	}

	@Override
	public void onClick(View view) {
		// Deletion is left entirely to the listener; the subscription is non-null here, because
		// the delete click is registered only for an existing subscription.
		if (view == deleteImage) {
			if (listener != null) {
				listener.onDeleteRequested(this, subscription);
			}
		} else if (view == addTimeRangeButton) {
			// Adds a default range and rebuilds; timeRanges may still be null if the load has not
			// finished.
			SubscriptionTimeRange range = new SubscriptionTimeRange();
			range.setStartTime(getResources().getInteger(IntegerResources.time_range_start_default));
			range.setEndTime(getResources().getInteger(IntegerResources.time_range_end_default));
			if (timeRanges == null) {
				timeRanges = new ArrayList<>();
			}
			timeRanges.add(range);
			populateTimeRanges(timeRanges);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The overlay covers the settings while notifications are off and is removed when they are
		// on.
		if (isChecked) {
			overlay.setVisibility(View.GONE);
		} else {
			overlay.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registration is tied to the resumed state, so TimeRangeEvents posted while the fragment
		// is paused are not delivered here.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus handler for a request to edit one end of a range. The minutes-since-midnight value
	 * is split into hour and minute for the picker, the row list is swapped for the time chooser,
	 * and the set button gets a TimeRangeSaveListener bound to this event.
	 */
	public void onEvent(final TimeRangeEvent event) {
		long time;
		if (event.isStart()) {
			time = event.getTimeRange().getStartTime();
		} else {
			time = event.getTimeRange().getEndTime();
		}

		// Example: 510 minutes gives hour 8 and minute 30.
		long hour = time / 60;
		long min = time % 60;

		// Only hour and minute are set; the date fields keep today's values.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, (int) hour);
		c.set(Calendar.MINUTE, (int) min);

		timePicker.setValue(c);

		timeChooseLayout.setVisibility(View.VISIBLE);
		timeBlocksLayout.setVisibility(View.GONE);
		addTimeRangeButton.setVisibility(View.GONE);

		// Replaces the listener set earlier on this button, so only the latest event is saved.
		setTimeRangeButton.setOnClickListener(new TimeRangeSaveListener(this, event));
	}

	public void setListener(SubscriptionListener listener) {
		this.listener = listener;
	}
}
