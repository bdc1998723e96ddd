/*
 * Formats a time zone as its class name, raw offset in milliseconds and ID joined by |. It also
 * derives a key name from a field name: created gives created_timeZoneId, or [created_timeZoneId]
 * when escape is true.
 */
package me.nortavel.ormprovider.util;

import java.util.TimeZone;

public class TimeZoneUtils {

	public static String describe(TimeZone timeZone) {
		return timeZone.getClass().getSimpleName() + "|" + timeZone.getRawOffset() + "|" + timeZone.getID();
	}

	public static String timeZoneKey(String fieldName) {
		return timeZoneKeyFormatted(fieldName, false);
	}

	public static String timeZoneKeyFormatted(String fieldName, boolean escape) {
		String result = fieldName + "_timeZoneId";
		if (escape) {
			result = "[" + result + "]";
		}
		return result;
	}

}
