package me.nortavel.ormprovider.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Text form of a Calendar as stored in the database: "yyyy-MM-ddTHH:mm:ss.SSS" in UTC followed by
 * "Z", so stored values sort as strings.
 */
public class CalendarStrings {

    private static final String PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

    public static String format(Calendar calendar) {
        return format(calendar, false);
    }

    /**
     * With ownZone the time is shown in the calendar's own zone and offset instead of UTC.
     */
    public static String format(Calendar calendar, boolean ownZone) {
        SimpleDateFormat format = new SimpleDateFormat(PATTERN, Locale.US);
        format.setTimeZone(ownZone ? calendar.getTimeZone() : TimeZone.getTimeZone("UTC"));
        return format.format(calendar.getTime());
    }

    /**
     * Returns a UTC calendar at the instant the text gives.
     */
    public static Calendar parse(String value) throws ParseException {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTime(new SimpleDateFormat(PATTERN, Locale.US).parse(value));
        return calendar;
    }
}
