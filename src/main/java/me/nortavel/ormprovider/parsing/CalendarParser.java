/*
 * Stores a Calendar in two columns: its text form under the column key and its time zone
 * description under TimeZoneUtils.timeZoneKey of that key. Reading parses the text back and
 * reapplies the stored zone. Both columns must therefore be in the cursor and be written together,
 * as writeValue and writeNull do.
 */
package me.nortavel.ormprovider.parsing;

import android.content.ContentValues;
import android.database.Cursor;

import java.text.ParseException;
import java.util.Calendar;

import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.util.CalendarStrings;
import me.nortavel.ormprovider.util.TimeZoneCache;
import me.nortavel.ormprovider.util.TimeZoneUtils;

public class CalendarParser extends ColumnParser {

    public CalendarParser(MetaColumn column) {
        super(column);
    }

    @Override
    public void writeValue(Object object, ContentValues values, String key) {
        final Calendar calendar = (Calendar) object;
        values.put(key, formatCalendar(calendar));
        values.put(TimeZoneUtils.timeZoneKey(key), TimeZoneUtils.describe(
                calendar.getTimeZone()));
    }

    @Override
    public Object readValue(Cursor resultSet, int index) {
        Calendar calendar;
        if (!resultSet.isNull(index)) {
            final String value = resultSet.getString(index);
            try {
                calendar = parseCalendar(value);
            } catch (ParseException e) {
                // A malformed stored string fails the whole read, with the offending text in the
                // message.
                throw new RuntimeException("Failed to parse calendar string '"
                        + value + "'", e);
            }

            // The zone column is found by name, derived from this column's own name, not by its
            // position in the cursor.
            String timeZoneString = resultSet.getString(resultSet.getColumnIndex(
                    TimeZoneUtils.timeZoneKey(column.getColumnName())));
            // The split limit of 3 keeps any further '|' inside the third part. When the first
            // part is SimpleTimeZone, the second part is parsed as an int and passed with the
            // third to the cache; any other kind uses only the third part.
            String[] timeZoneData = timeZoneString.split("\\|", 3);
            if ("SimpleTimeZone".equals(timeZoneData[0])) {
                calendar.setTimeZone(TimeZoneCache.getSimpleTimeZone(Integer.parseInt(timeZoneData[1]), timeZoneData[2]));
            } else {
                calendar.setTimeZone(TimeZoneCache.getTimeZone(timeZoneData[2]));
            }
        } else {
            calendar = null;
        }
        return calendar;
    }

    @Override
    public void writeNull(ContentValues values, String key) {
        values.putNull(key);
        values.putNull(TimeZoneUtils.timeZoneKey(key));
    }

    public static String formatCalendar(Calendar calendar) {
        return CalendarStrings.format(calendar);
    }

    public static Calendar parseCalendar(String calendarString) throws ParseException {
        return CalendarStrings.parse(calendarString);
    }
}
