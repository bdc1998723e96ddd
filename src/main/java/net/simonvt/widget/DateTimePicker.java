/*
 * Compound view that shows a day wheel, an hour wheel, a ':' separator and a minute wheel side by
 * side, placed by left margins computed from fixed dp widths. setValue derives the day range from
 * daysInPast and daysInFuture, widening it to at least seven entries. It then rebuilds the day
 * labels and a map from label to Calendar, and moves the three wheels to the given date and time.
 * getValue looks up the selected label in that map and sets the chosen hour and minute on a copy.
 * setValue must therefore run before getValue, and changes to the day counts apply only on the
 * next setValue.
 */
package net.simonvt.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import nl.selvoto.travelguide.ArrayRes;
import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.StyleableIds;
import nl.selvoto.travelguide.util.DimensionUtils;

public class DateTimePicker extends RelativeLayout {

    private ChoicePicker dayPicker;
    private ChoicePicker hourPicker;
    private ChoicePicker minutePicker;

    private TextView separator;

    /**
     * Inclusive day offsets relative to today that the day wheel covers; written by setValue and
     * read by buildDayStrings.
     */
    private int minDayOffset;
    private int maxDayOffset;

    private boolean abbreviated;

    private int daysInPast;
    private int daysInFuture;

    /**
     * Maps each day label to its Calendar in wheel order; getValue depends on unique labels,
     * because a repeated label would replace the earlier entry.
     */
    private LinkedHashMap<String, Calendar> values;

    public DateTimePicker(Context context) {
        super(context);
        init(context, null);
    }

    public DateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DateTimePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        Typeface typeface = null;
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.DateTimePicker);
            if (a.hasValue(StyleableIds.DateTimePicker_customFont)) {
            }
            abbreviated = a.getBoolean(StyleableIds.DateTimePicker_abbreviated, false);
            // The defaults of 4 apply only when the view is inflated with attributes; the
            // one-argument constructor leaves both at 0, which setValue widens to offsets -3..3.
            daysInPast = a.getInt(StyleableIds.DateTimePicker_daysInPast, 4);
            daysInFuture = a.getInt(StyleableIds.DateTimePicker_daysInFuture, 4);
            a.recycle();
        }
        int pickerHeight = DimensionUtils.dpToPx(200, context.getResources());
        // The day wheel width depends on abbreviated, so the attributes must be read before these
        // sizes are computed.
        int pickerWidth = DimensionUtils.dpToPx(abbreviated ? 130 : 160, context.getResources());
        int pickerWidthTime = DimensionUtils.dpToPx(48, context.getResources());
        int separatorWidth = DimensionUtils.dpToPx(8, context.getResources());

        dayPicker = new ChoicePicker(context);
        LayoutParams layoutParams = new LayoutParams(pickerWidth, pickerHeight);
        dayPicker.setLayoutParams(layoutParams);

        hourPicker = new ChoicePicker(context);
        layoutParams = new LayoutParams(pickerWidthTime, pickerHeight);
        // Children are placed by left margin in this order: day wheel, gap, hour wheel, separator,
        // minute wheel.
        layoutParams.setMargins(pickerWidth + separatorWidth, 0, 0, 0);
        hourPicker.setLayoutParams(layoutParams);

        separator = (TextView) LayoutInflater.from(context).inflate(Layout.number_picker_textview, null);
        layoutParams = new LayoutParams(separatorWidth, pickerHeight);
        layoutParams.setMargins(pickerWidth + separatorWidth + pickerWidthTime, 0, 0, 0);
        separator.setWidth(separatorWidth);
        separator.setText(":");
        separator.setLayoutParams(layoutParams);
        // Touches on the separator go to a listener that is given this picker.
        separator.setOnTouchListener(new DateTimePickerTouchListener(this));

        minutePicker = new ChoicePicker(context);
        layoutParams = new LayoutParams(pickerWidthTime, pickerHeight);
        layoutParams.setMargins(pickerWidth + separatorWidth + pickerWidthTime + separatorWidth, 0, 0, 0);
        minutePicker.setLayoutParams(layoutParams);

        dayPicker.setFocusable(true);
        dayPicker.setFocusable(true);
        hourPicker.setFocusableInTouchMode(true);
        hourPicker.setFocusable(true);
        minutePicker.setFocusableInTouchMode(true);
        minutePicker.setFocusableInTouchMode(true);

        if (typeface != null) {
            setTypeface(typeface);
        }

        addView(dayPicker);
        addView(hourPicker);
        addView(separator);
        addView(minutePicker);
    }

    private void setTypeface(final Typeface typeface) {
        dayPicker.setTypeface(typeface);
        hourPicker.setTypeface(typeface);
        minutePicker.setTypeface(typeface);
    }

    public Calendar getValue() {
        // values is null until setValue has run; the clone leaves the mapped Calendar unchanged.
        Calendar d = (Calendar) values.get(dayPicker.getValue()).clone();
        d.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourPicker.getValue()));
        d.set(Calendar.MINUTE, Integer.parseInt(minutePicker.getValue()));
        return d;
    }

    public int getDaysInPast() {
        return daysInPast;
    }

    /**
     * Takes effect on the next setValue call.
     */
    public void setDaysInPast(final int daysInPast) {
        this.daysInPast = daysInPast;
    }

    public int getDaysInFuture() {
        return daysInFuture;
    }

    public void setDaysInFuture(final int daysInFuture) {
        this.daysInFuture = daysInFuture;
    }

    public void setValue(Calendar calendar) {
        int min = -daysInPast;
        int max = daysInFuture;
        // Clamping keeps today (offset 0) inside the range even when the counts are negative.
        if (min > 0) min = 0;
        if (max < 0) max = 0;
        // widen the range until at least seven days can be chosen
        while (max - min < 6) {
            // min moves first, so extra days go to the past first. For 0 and 0 the pairs are
            // (-1,1), (-2,2), (-3,3), and the loop stops at a span of 6.
            min--;
            if (max - min < 6) {
                max++;
            }
        }
        Calendar date = calendar != null ? calendar : Calendar.getInstance();
        minDayOffset = min;
        maxDayOffset = max;
        // Labels and offsets are built from the current day in the date's time zone, not from the
        // date passed in.
        Calendar today = Calendar.getInstance(date.getTimeZone());
        List<String> values = buildDayStrings(today);
        dayPicker.setChoosableStrings(values);

        hourPicker.setRange(0, 23);
        minutePicker.setRange(0, 59);

        // difference in whole days between the chosen date and today
        long then = date.getTimeInMillis();
        // Adding the zone offset turns UTC millis into local wall-clock millis, so the modulo
        // below truncates to local midnight.
        long thenZone = then + date.getTimeZone().getOffset(then);
        thenZone -= thenZone % (1000 * 60 * 60 * 24); // round off to the start of the day
        long now = today.getTimeInMillis();
        long nowZone = now + today.getTimeZone().getOffset(now);
        long nowHours = nowZone % (1000 * 60 * 60 * 24);
        nowZone -= nowHours; // remove number of hours to round off to 0
        long diff = thenZone - nowZone;

        // With today at noon and a date two days later at 09:00, both truncate to midnight, so
        // diff is two days and pos = 2; with minDayOffset -3 the wheel index is 5.
        int pos = (int) (diff / (1000 * 60 * 60 * 24)); // days between
        dayPicker.setIndex(pos + -minDayOffset);
        // The hour itself is passed as the index, matching the 0..23 range set above; minutes work
        // the same way with 0..59.
        hourPicker.setIndex(date.get(Calendar.HOUR_OF_DAY));
        minutePicker.setIndex(date.get(Calendar.MINUTE));
    }

    private List<String> buildDayStrings(Calendar component) {
        final LinkedHashMap<String, Calendar> dateList = new LinkedHashMap<String, Calendar>();
        List<String> displayStrings = new ArrayList<String>();
        // One entry per offset from minDayOffset to maxDayOffset inclusive, each backed by its own
        // clone.
        for (int i = minDayOffset; i < maxDayOffset + 1; i++) {
            Calendar c = (Calendar) component.clone();
            // The day of month is reset from component, in its own zone, before adding i days;
            // add rolls across month ends.
            c.set(Calendar.DAY_OF_MONTH, component.get(Calendar.DAY_OF_MONTH));
            c.add(Calendar.DATE, i);
            String displayString = formatDay(i, c);
            dateList.put(displayString, c);
            displayStrings.add(displayString);
        }
        // Replaces the map that getValue reads.
        values = dateList;
        return displayStrings;
    }

    protected String formatDay(int offset, Calendar calendar) {
        String result;
        // Offset 0 uses entry 7 of the weekday array instead of a date, so that array needs eight
        // entries. Other days show weekday (DAY_OF_WEEK - 1, range 0..6), day of month and month
        // name (MONTH, range 0..11).
        if (offset == 0) {
            result = abbreviated
                    ? getResources().getStringArray(ArrayRes.days_of_week_abbreviated)[7]
                    : getResources().getStringArray(ArrayRes.days_of_week)[7];
        } else {
            String dayOfMonth = Integer.toString(calendar.get(Calendar.DATE));
            String weekName = abbreviated ? getResources().getStringArray(ArrayRes.days_of_week_abbreviated)[calendar.get(Calendar.DAY_OF_WEEK) - 1]
                    : getResources()
                            .getStringArray(ArrayRes.days_of_week)[calendar.get(Calendar.DAY_OF_WEEK) - 1];
            result = String.format("%s %s %s",
                    weekName,
                    dayOfMonth,
                    getResources().getStringArray(ArrayRes.months)[calendar.get(Calendar.MONTH)]);
        }
        return result;
    }

}
