/*
 * Static helpers that turn field values into database strings, give a field type's Java default
 * value, and decide whether a value counts as empty, as EntityParser does for keys.
 */
package me.nortavel.ormprovider.parsing;

import java.lang.reflect.Array;
import java.util.Calendar;

public class ValueUtils {

	/**
	 * value.getClass() is always a wrapper or reference type, so the boxed checks are the ones
	 * that match; true becomes "1" and false "0", a Calendar uses CalendarParser's format, a
	 * byte[] is decoded with the platform default charset, and null stays null.
	 */
	public static String toDbString(Object value) {
		String result;
		if (value == null) {
			result = null;
		} else {
			Class<?> fieldType = value.getClass();
			if (Boolean.class.isAssignableFrom(fieldType)) {
				boolean v = (Boolean) value;
				result = v ? "1" : "0";
			} else if (int.class.isAssignableFrom(fieldType)
					|| Integer.class.isAssignableFrom(fieldType)) {
				result = value.toString();
			} else if (long.class.isAssignableFrom(fieldType)
					|| Long.class.isAssignableFrom(fieldType)) {
				result = value.toString();
			} else if (float.class.isAssignableFrom(fieldType)
					|| Float.class.isAssignableFrom(fieldType)) {
				result = value.toString();
			} else if (double.class.isAssignableFrom(fieldType)
					|| Double.class.isAssignableFrom(fieldType)) {
				result = value.toString();
			} else if (char.class.isAssignableFrom(fieldType)
					|| Character.class.isAssignableFrom(fieldType)) {
				result = value.toString();
			} else if (Calendar.class.isAssignableFrom(fieldType)) {
				result = CalendarParser.formatCalendar((Calendar) value);
			} else if (byte[].class.isAssignableFrom(fieldType)) {
				result = new String((byte[]) value);
			} else {
				result = value.toString();
			}
		}
		return result;
	}

	/**
	 * Primitive types give false, the char 0 or the Integer 0, the last also for long, float and
	 * double; reference types give null.
	 */
	public static Object defaultValue(Class<?> field) {
		Object defaultValue = null;
		if (field.isPrimitive()) {
			if (boolean.class.isAssignableFrom(field)) {
				defaultValue = false;
			} else if (char.class.isAssignableFrom(field)) {
				defaultValue = (char) 0;
			} else {
				defaultValue = 0;
			}
		}
		return defaultValue;
	}

	/**
	 * Null, false, numeric zero, the char 0 and zero-length arrays are empty; every other object,
	 * strings included, is not, so 0L gives true and 7L gives false.
	 */
	public static boolean isEmptyValue(Object value) {
		boolean isEmpty = true;

		if (value != null) {
			Class<?> fieldType = value.getClass();
			if (Boolean.class.isAssignableFrom(fieldType)) {
				boolean v = (Boolean) value;
				isEmpty = !v;
			} else if (int.class.isAssignableFrom(fieldType)
					|| Integer.class.isAssignableFrom(fieldType)) {
				isEmpty = 0 == (Integer) value;
			} else if (long.class.isAssignableFrom(fieldType)
					|| Long.class.isAssignableFrom(fieldType)) {
				isEmpty = 0L == (Long) value;
			} else if (float.class.isAssignableFrom(fieldType)
					|| Float.class.isAssignableFrom(fieldType)) {
				isEmpty = 0F == (Float) value;
			} else if (double.class.isAssignableFrom(fieldType)
					|| Double.class.isAssignableFrom(fieldType)) {
				isEmpty = 0D == (Double) value;
			} else if (char.class.isAssignableFrom(fieldType)
					|| Character.class.isAssignableFrom(fieldType)) {
				isEmpty = (char) 0 == (Character) value;
			} else if (fieldType.isArray()) {
				isEmpty = Array.getLength(value) == 0;
			} else {
				isEmpty = false;
			}
		}

		return isEmpty;

	}

}
