/*
 * Compound view with an hour wheel, a ':' separator and a minute wheel, placed by left margins
 * after a fixed 57dp padding. setValue stores the given Calendar, or the current time when it is
 * null. It then sets the 0–23 and 0–59 ranges and the wheel positions, and registers this view as
 * the index listener of both wheels. getValue copies the stored Calendar with the chosen hour and
 * minute, so the date part always comes from the last setValue. On API 16 and above, each index
 * change announces the new time through accessibility.
 */
package net.simonvt.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;

import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.StyleableIds;
import nl.selvoto.travelguide.util.DimensionUtils;

public class TimePicker extends RelativeLayout implements OnIndexChangedListener {

    private ChoicePicker hourPicker;
    private ChoicePicker minutePicker;

    private TextView separator;

    /**
     * Holds the object passed to setValue itself, not a copy; getValue works on clones of it.
     */
    private Calendar calendar;

    public TimePicker(Context context) {
        super(context);
        init(context, null);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TimePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        Typeface typeface = null;
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.DateTimePicker);
            if (a.hasValue(StyleableIds.DateTimePicker_customFont)) {
            }
            a.recycle();
        }

        int padding = DimensionUtils.dpToPx(57, context.getResources());
        int pickerHeight = DimensionUtils.dpToPx(200, context.getResources());
        int pickerWidth = DimensionUtils.dpToPx(48, context.getResources());
        int separatorWidth = DimensionUtils.dpToPx(32, context.getResources());

        hourPicker = new ChoicePicker(context);
        LayoutParams layoutParams = new LayoutParams(pickerWidth, pickerHeight);
        layoutParams.setMargins(padding, 0, 0, 0);
        hourPicker.setLayoutParams(layoutParams);

        separator = (TextView) LayoutInflater.from(context).inflate(Layout.number_picker_textview, null);
        layoutParams = new LayoutParams(separatorWidth, pickerHeight);
        // Order by left margin: padding, hour wheel, separator, minute wheel.
        layoutParams.setMargins(padding + pickerWidth, 0, 0, 0);
        separator.setWidth(separatorWidth);
        separator.setText(":");
        separator.setLayoutParams(layoutParams);
        separator.setOnTouchListener(new TimePickerTouchListener(this));
        // Keeping the separator out of focus lets focus move only between the two wheels.
        separator.setFocusable(false);
        separator.setFocusableInTouchMode(false);

        minutePicker = new ChoicePicker(context);
        layoutParams = new LayoutParams(pickerWidth, pickerHeight);
        layoutParams.setMargins(padding + pickerWidth + separatorWidth, 0, 0, 0);
        minutePicker.setLayoutParams(layoutParams);

        hourPicker.setFocusableInTouchMode(true);
        hourPicker.setFocusable(true);
        minutePicker.setFocusableInTouchMode(true);
        hourPicker.setContentDescription("Kies uur");
        minutePicker.setContentDescription("Kies minuten");

        if (typeface != null) {
            setTypeface(typeface);
        }

        addView(hourPicker);
        addView(separator);
        addView(minutePicker);
    }

    private void setTypeface(final Typeface typeface) {
        hourPicker.setTypeface(typeface);
        minutePicker.setTypeface(typeface);
    }

    public Calendar getValue() {
        int hour = Integer.parseInt(hourPicker.getValue());
        int minute = Integer.parseInt(minutePicker.getValue());
        // calendar is null until setValue has run, so setValue must come first.
        Calendar cal = (Calendar) calendar.clone();
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        return cal;
    }

    public void setValue(Calendar calendar) {
        this.calendar = calendar != null ? calendar : Calendar.getInstance();

        int hour = this.calendar.get(Calendar.HOUR_OF_DAY);
        int minute = this.calendar.get(Calendar.MINUTE);

        hourPicker.setRange(0, 23);
        minutePicker.setRange(0, 59);
        hourPicker.setIndex(hour);
        minutePicker.setIndex(minute);
        // Listeners are attached after the first positioning, so on the first call the initial
        // setIndex runs without a registered listener.
        hourPicker.setOnIndexChangedListener(this);
        minutePicker.setOnIndexChangedListener(this);
    }

    @Override
    public void onIndexChanged(int i) {
        // Accessible implementation
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // announceForAccessibility exists from API 16, hence the version check. The message
            // reads both wheels, so it is the same whichever wheel changed, and i is not used.
            hourPicker.announceForAccessibility(String.format("De nieuwe tijd is %s:%s",hourPicker.getValue(), minutePicker.getValue()));
        }

    }

}
