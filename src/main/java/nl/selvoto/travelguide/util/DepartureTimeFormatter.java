/*
 * Formats departure times for display by comparing scheduled and realtime timestamps, given in
 * seconds, against the clock, and returns the result as strings or writes it straight into a
 * TextView. A non-null, positive realtime timestamp marks live data. isDeparted, isDepartureWithin
 * and the two TextView writers cut both the departure and the current time to whole minutes before
 * comparing. The list helpers scan in list order and return the first departure that passes
 * isDepartureWithin. Day labels rest on startOfDay and daysBetween, which work in the device's
 * default time zone.
 */
package nl.selvoto.travelguide.util;

import android.content.res.Resources;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import nl.selvoto.travelguide.AttrRes;
import nl.selvoto.travelguide.ColorResources;
import nl.selvoto.travelguide.DrawableIds;
import nl.selvoto.travelguide.Strings;
import nl.selvoto.travelguide.model.DepartureTime;

public class DepartureTimeFormatter {
    /**
     * Picks today, yesterday or tomorrow, or an N-days label, by comparing calendar days rather
     * than elapsed hours. With now at 23:00 and time at 01:00 the next day, daysBetween returns 1
     * and the label is tomorrow. A time later the same day, or equal to now, takes the else branch
     * and gives today.
     */
    public static String relativeDayLabel(final Resources res, final Calendar now, final Calendar time) {
        if (time.before(now)) {
            // The arguments are swapped relative to the else branch, so in both branches
            // daysBetween counts forward from the earlier day to the later one.
            int daysBefore = DepartureTimeFormatter.daysBetween(now, time);
            switch (daysBefore) {
                case 0:
                    return res.getString(Strings.today);
                case 1:
                    return res.getString(Strings.yesterday);
                default:
                    return res.getString(Strings.days_before_now, daysBefore);
            }
        } else {
            int daysAfter = DepartureTimeFormatter.daysBetween(time, now);
            switch (daysAfter) {
                case 0:
                    return res.getString(Strings.today);
                case 1:
                    return res.getString(Strings.tomorrow);
                default:
                    return res.getString(Strings.days_after_now, daysAfter);
            }
        }
    }

    /**
     * Gives the gap from timeA to timeB, both in milliseconds, as hours:minutes with the minutes
     * padded to two digits. For example, 125 minutes apart gives 2:05. Hours are not capped at 24,
     * so 1500 minutes gives 25:00.
     */
    public static String formatTimeDifference(long timeA, long timeB) {
        // Each time is cut to whole minutes before subtracting, so 12:00:59 to 12:01:00 counts as
        // one minute, not zero.
        long minsDiff = timeB / (60 * 1000) - timeA / (60 * 1000);

        long hrs = minsDiff / 60;
        long mins = minsDiff % 60;
        if (mins < 10) {
            return hrs + ":0" + mins;
        } else {
            return hrs + ":" + mins;
        }
    }

    /**
     * Counts the midnights from day2 forward to day1 by stepping the day of day2 one day at a time
     * until it reaches the day of day1. If day2's day is not before day1's, the result is 0, so
     * the later calendar must be passed first.
     */
    public static int daysBetween(Calendar day1, Calendar day2) {
        Calendar dayOne = DepartureTimeFormatter.startOfDay(day2.getTime());
        Calendar dayTwo = DepartureTimeFormatter.startOfDay(day1.getTime());

        int daysBetween = 0;
        // Stepping with Calendar.add keeps a day that is not 24 hours long, such as one with a
        // daylight saving change, counting as a single step.
        while (dayOne.before(dayTwo)) {
            dayOne.add(Calendar.DAY_OF_MONTH, 1);
            daysBetween++;
        }
        return daysBetween;
    }

    /**
     * Returns a new Calendar in the default time zone, set to midnight at the start of the day
     * containing d; the Date passed in is left unchanged.
     */
    public static Calendar startOfDay(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /*
     * Returns the first departure that did not leave more than timeLimit
     * milliseconds ago, or null if there is none
     */
    public static DepartureTime findDepartureAfter(List<DepartureTime> departureTimes, long timeLimit) {
        DepartureTime out = null;
        // The first element that passes wins, so the list order decides which departure is
        // returned, not the earliest timestamp.
        for (DepartureTime departure : departureTimes) {
            if (DepartureTimeFormatter.isDepartureWithin(departure, timeLimit)) {
                out = departure;
                break;
            }
        }

        return out;
    }

    /**
     * Same rule as findDepartureAfter, but returns the position instead of the element, or -1 when
     * no departure passes or the list is empty.
     */
    public static int indexOfDeparture(List<DepartureTime> departureTimes, long timeLimit) {
        int out = -1;
        int count = departureTimes.size();
        for (int i = 0; i < count; i++) {
            DepartureTime departure = departureTimes.get(i);
            if (DepartureTimeFormatter.isDepartureWithin(departure, timeLimit)) {
                out = i;
                break;
            }
        }

        return out;
    }

    /**
     * True once the effective departure minute lies before the current minute; a departure due in
     * the current minute still counts as not departed.
     */
    public static boolean isDeparted(DepartureTime departure) {
        long now = System.currentTimeMillis();
        // Seconds become milliseconds in long arithmetic, and subtracting the remainder drops the
        // seconds within the minute.
        long departureTimeUnRound = ((long) departure.getDepartureTimestamp()) * 1000;
        long departureTime = departureTimeUnRound - departureTimeUnRound % (1000 * 60);

        // The realtime timestamp is used only when present and above zero; null or 0 leaves the
        // scheduled time in force.
        if (departure.getRealtimeDepartureTimestamp() != null && departure.getRealtimeDepartureTimestamp() > 0) {
            long realtimeDepartureTimeUnRound = ((long) departure.getRealtimeDepartureTimestamp()) * 1000;
            long realtimeDepartureTime = realtimeDepartureTimeUnRound -
                    realtimeDepartureTimeUnRound % (1000 * 60);

            departureTime = realtimeDepartureTime;
        }
        long currentLocalTime = now - now % (1000 * 60);

        long difference = departureTime - currentLocalTime;

        return difference < 0;
    }

    /**
     * Tells whether the effective departure minute is no more than timeLimit milliseconds before
     * the current minute. With timeLimit 120000, a departure two minutes ago gives a difference of
     * -120000 and still passes, while one three minutes ago fails. A timeLimit of 0 accepts only
     * the current minute and later.
     */
    public static boolean isDepartureWithin(DepartureTime departure, long timeLimit) {
        long now = System.currentTimeMillis();
        long departureTimeUnRound = ((long) departure.getDepartureTimestamp()) * 1000;
        long departureTime = departureTimeUnRound - departureTimeUnRound % (1000 * 60);

        if (departure.getRealtimeDepartureTimestamp() != null && departure.getRealtimeDepartureTimestamp() > 0) {
            long realtimeDepartureTimeUnRound = ((long) departure.getRealtimeDepartureTimestamp()) * 1000;
            long realtimeDepartureTime = realtimeDepartureTimeUnRound -
                    realtimeDepartureTimeUnRound % (1000 * 60);

            departureTime = realtimeDepartureTime;
        }
        long currentLocalTime = now - now % (1000 * 60);

        long difference = departureTime - currentLocalTime;

        return difference >= -timeLimit;
    }

    /**
     * Writes a countdown to the effective departure into the TextView and sets its colour,
     * accessibility description and icons. The realtime time replaces the schedule only when it
     * falls in a different minute; then the realtime colour is used, otherwise the dark text
     * colour with styled number spans.
     */
    public static void setDepartureText(TextView departureText, DepartureTime departure) {
        long currentTime = System.currentTimeMillis();
        long departureTimeUnRound = ((long)departure.getDepartureTimestamp()) * 1000;
        long departureTime = departureTimeUnRound - departureTimeUnRound % (1000 * 60);
        long realtimeDepartureTime = 0;
        boolean hasRealtime = false;
        boolean showRealtime = false;

        if (departure.getRealtimeDepartureTimestamp() != null && departure.getRealtimeDepartureTimestamp() > 0) {
            hasRealtime = true;

            long realtimeDepartureTimeUnRound = ((long) departure.getRealtimeDepartureTimestamp())*1000;
            realtimeDepartureTime = realtimeDepartureTimeUnRound - realtimeDepartureTimeUnRound % (1000*60);

            long difference = realtimeDepartureTime-departureTime;
            // Both values are already whole minutes, so this range holds only when they are equal;
            // a shift of one minute or more switches to the realtime display.
            if(difference < (60*1000) && difference > (-60*1000)) {
                showRealtime = false;
            } else {
                departureTime = realtimeDepartureTime;
                showRealtime = true;
            }
        }
        // Truncating now as well keeps a departure at 12:07 showing 7 minutes from 12:00:00
        // through 12:00:59.
        currentTime = currentTime - currentTime%(1000*60);

        boolean past = false;
        Calendar c = Calendar.getInstance();
        // The absolute gap is set as a time in milliseconds and read in UTC, so HOUR_OF_DAY and
        // MINUTE give the hours and minutes of the gap. Only the part below 24 hours shows up in
        // the hours field.
        if(departureTime - currentTime < 0) {
            c.setTimeInMillis(currentTime - departureTime);
            past = true;
        } else {
            c.setTimeInMillis(departureTime - currentTime);
        }
        c.setTimeZone(TimeZone.getTimeZone("UTC"));
        int hours = c.get(Calendar.HOUR_OF_DAY);
        int minutes = c.get(Calendar.MINUTE);

        String minutesText = minutes >= 10 ? String.valueOf(minutes) : "0" + (minutes);

        if(showRealtime) {// Delay
            departureText.setTextColor(departureText.getResources().getColor(ColorResources.realtime_color));
            // A gap of an hour or more shows hours and minutes even when the departure is past.
            // Within the hour, a past departure shows no text and the current minute shows the now
            // string.
            if(hours > 0) {
                departureText.setText(departureText.getResources().getString(Strings.hours_minutes, hours, minutesText));
                departureText.setContentDescription(departureText.getResources().getString(Strings.hours_minutes_description, hours, minutesText));
            } else if(past) {
                departureText.setText("");
                departureText.setContentDescription(departureText.getText());
            } else if(minutes == 0) {
                departureText.setText(departureText.getResources().getString(Strings.now));
                departureText.setContentDescription(departureText.getText());
            } else {
                departureText.setText(departureText.getResources().getString(Strings.minutes_short, minutes));
                departureText.setContentDescription(departureText.getResources().getString(Strings.minutes_short_description, minutes));
            }
        } else {
            departureText.setTextColor(departureText.getResources().getColor(ColorResources.text_color_dark));
            if(hours > 0) {
                departureText.setText(TextSpans.styleNumberPrefix(departureText.getContext(), hours, departureText.getResources().getString(Strings.hours_minutes, hours, minutesText), AttrRes.textColorLight));
                departureText.setContentDescription(departureText.getResources().getString(Strings.hours_minutes_description, hours, minutesText));
            } else if(past) {
                departureText.setText("");
                departureText.setContentDescription(departureText.getText());
            } else if(minutes == 0) {
                departureText.setText(Strings.now);
                departureText.setContentDescription(departureText.getText());
            } else {
                departureText.setText(TextSpans.styleLastChar(departureText.getContext(), departureText.getResources().getString(Strings.minutes_short, minutes), AttrRes.textColorLight));
                departureText.setContentDescription(departureText.getResources().getString(Strings.minutes_short_description, minutes));
            }
        }

        // The right icon slot gets the opaque drawable whenever realtime data exists, even when
        // its time matched the schedule, and the transparent one otherwise. The left slot gets a
        // check mark only for past departures.
        if(hasRealtime) {
            departureText.setCompoundDrawablesWithIntrinsicBounds(past ? DrawableIds.ic_check_small : 0, 0, DrawableIds.actual_time, 0);
        } else {
            departureText.setCompoundDrawablesWithIntrinsicBounds(past ? DrawableIds.ic_check_small : 0, 0, DrawableIds.actual_time_transparent, 0);
        }
    }

    /**
     * Shows the scheduled time as HH:mm in the default time zone and, when realtime data differs
     * by a minute or more, adds a late or early note in minutes. For example, scheduled 12:00 with
     * realtime 12:05 gives a difference of -300000 and the text 12:00 followed by extra_mins with
     * 5.
     */
    public static void setDelayText(TextView deviationText, DepartureTime departure) {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        long departureTimeUnRound = ((long) departure.getDepartureTimestamp()) * 1000;
        long departureTime = departureTimeUnRound - departureTimeUnRound % (1000 * 60);
        long realtimeDepartureTime = 0;

        long difference = 0;
        if (departure.getRealtimeDepartureTimestamp() != null && departure.getRealtimeDepartureTimestamp() > 0) {
            long realtimeDepartureTimeUnRound = ((long) departure.getRealtimeDepartureTimestamp())*1000;
            realtimeDepartureTime = realtimeDepartureTimeUnRound - realtimeDepartureTimeUnRound % (1000*60);
            // A positive difference means realtime is earlier than scheduled and a negative one
            // means later; without realtime data it stays 0 and only the time is shown.
            difference = departureTime - realtimeDepartureTime;
        }

        if (difference <= -60*1000) {
            String timeText = df.format(new Date(departureTime)) + " " + deviationText.getResources().getString(Strings.extra_mins, (difference * -1) / (60 * 1000));
            // The formatted time is always five characters, so the note starts at a fixed offset
            // in the text passed to styleFromFifth.
            deviationText.setText(TextSpans.styleFromFifth(deviationText.getContext(), timeText, AttrRes.textColorDelay));
        } else if (difference >= 60*1000) {
            String timeText = df.format(new Date(departureTime)) + " " + deviationText.getResources().getString(Strings.less_mins, difference/(60*1000)) ;
            deviationText.setText(TextSpans.styleFromFifth(deviationText.getContext(), timeText, AttrRes.textColorDelay));
        } else {
            deviationText.setText(df.format(new Date(departureTime)));
        }
    }

    /**
     * Builds a countdown string from the realtime timestamp when present, else the scheduled one,
     * without cutting to minutes. So 90 seconds left shows 1 minute, and anything under a minute,
     * or already past, shows the now string.
     */
    public static String formatCountdown(Resources r, DepartureTime departure) {
        long departureTimeUn = 0;
        if (departure.getRealtimeDepartureTimestamp() != null && departure.getRealtimeDepartureTimestamp() > 0) {
            departureTimeUn = ((long) departure.getRealtimeDepartureTimestamp()) * 1000;
        } else {
            departureTimeUn = ((long) departure.getDepartureTimestamp()) * 1000;
        }

        Calendar c = Calendar.getInstance();
        // A past departure is clamped to a zero gap rather than read as a negative duration.
        if(departureTimeUn - System.currentTimeMillis() < 0) {
            c.setTimeInMillis(0);
        } else {
            c.setTimeInMillis(departureTimeUn - System.currentTimeMillis());
        }
        c.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Reading the gap in UTC splits it into hours and minutes, as in setDepartureText; only
        // the part below 24 hours lands in the hours field.
        int hours = c.get(Calendar.HOUR_OF_DAY);
        int minutes = c.get(Calendar.MINUTE);

        String minutesText = minutes >= 10 ? String.valueOf(minutes) : "0" + (minutes);
        if(hours > 0) {
            return r.getString(Strings.hours_minutes, hours, minutesText);
        } else if(minutes <= 0) {
            return r.getString(Strings.now);
        } else {
            return r.getString(Strings.minutes_short, minutes);
        }
    }

    /**
     * Formats a validity range from Unix seconds with a medium date and short time in the default
     * locale. An end of 0 or below counts as open-ended and uses the single-time string.
     */
    public static String formatTimeRange(Resources r, long startTimeUnix, long endTimeUnix) {
        DateFormat df = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.SHORT);
        if (endTimeUnix > 0) {
            return r.getString(Strings.time_ranges, df.format(new Date(startTimeUnix * 1000)), df.format(new Date(endTimeUnix * 1000)));
        } else {
            return r.getString(Strings.time_ranges_no_end, df.format(new Date(startTimeUnix * 1000)));
        }
    }
    
    /**
     * Milliseconds left in the current minute: at 12:00:45.300 this returns 60000 - 45300 = 14700.
     */
    public static long millisUntilNextMinute() {
        Calendar c = Calendar.getInstance();
        return 1000*60 - (c.get(Calendar.MILLISECOND) + 1000*c.get(Calendar.SECOND));
    }
}
