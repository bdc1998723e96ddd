/*
 * Maps one entity field to and from a SQLite column. forColumn picks a subclass from the field's
 * declared type, and the shared writeField and readField move the value between the object and
 * ContentValues or a Cursor through the column's reflection accessors. Subclasses supply only the
 * typed conversion and the stored form of a null.
 */
package me.nortavel.ormprovider.parsing;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Calendar;

import me.nortavel.ormprovider.exception.FieldRuntimeException;
import me.nortavel.ormprovider.meta.MetaColumn;

import org.json.JSONObject;

public abstract class ColumnParser {


	/**
	 * Parent columns get an EntityParser; otherwise the first matching type wins and any unmatched
	 * type falls back to StringParser, so a GregorianCalendar field gets CalendarParser while a
	 * Date field is stored as its toString text.
	 */
	public static ColumnParser forColumn(MetaColumn column) {
		ColumnParser result;
		if (column.isParentColumn()) {
			result = new EntityParser(column);
		} else {

			Class<?> fieldType = column.getFieldType();
			if (long.class.isAssignableFrom(fieldType)
					|| Long.class.isAssignableFrom(fieldType)) {
				result = new LongParser(column);
			} else if (int.class.isAssignableFrom(fieldType)
					|| Integer.class.isAssignableFrom(fieldType)) {
				result = new IntegerParser(column);
			} else if (String.class.isAssignableFrom(fieldType)) {
				result = new StringParser(column);
			} else if (JSONObject.class.isAssignableFrom(fieldType)) {
				result = new JsonParser(column);
			} else if (Calendar.class.isAssignableFrom(fieldType)) {
				result = new CalendarParser(column);
			} else if
			(boolean.class.isAssignableFrom(fieldType)
					|| Boolean.class.isAssignableFrom(fieldType)) {
				result = new BooleanParser(column);
			} else if (float.class.isAssignableFrom(fieldType)
					|| Float.class.isAssignableFrom(fieldType)) {
				result = new FloatParser(column);
			} else if
			(double.class.isAssignableFrom(fieldType)
					|| Double.class.isAssignableFrom(fieldType)) {
				result = new DoubleParser(column);
			} else if (char.class.isAssignableFrom(fieldType)
					|| Character.class.isAssignableFrom(fieldType)) {
				result = new CharacterParser(column);
			} else if (byte[].class.isAssignableFrom(fieldType)) {
				result = new BlobParser(column);
			} else {
				result = new StringParser(column);
			}

		}
		return result;
	}

	protected MetaColumn column;

	public ColumnParser(MetaColumn column) {
		this.column = column;
	}

	/**
	 * A null field value goes to writeNull, so each parser decides how a null is stored, for
	 * example as zero for a primitive long.
	 */
	public void writeField(Object object, ContentValues v) {
		Object value = column.getFieldValue(object);
		if (value != null) {
			writeValue(value, v, column.getColumnName());
		} else {
			writeNull(v, column.getColumnName());
		}
	}

	protected abstract void writeValue(Object value, ContentValues v,
			String field);

	public abstract void writeNull(ContentValues v, String field);

	public abstract Object readValue(Cursor c, int col);

	/**
	 * A value the field cannot hold makes setFieldValue throw; it is rethrown with the value and
	 * its class in the message, e.g. "read value '5' of type Long from sqlite cursor to an
	 * object".
	 */
	public void readField(Object result, Cursor c, int col) {
		Object value = readValue(c, col);
		try {
			column.setFieldValue(result, value);
		} catch (IllegalArgumentException e) {
			String className = value == null ? "" : " of type "
					+ value.getClass().getSimpleName();
			throw new FieldRuntimeException(column,
					"read value '" + value + "'" + className
							+ " from sqlite cursor to an object", e);
		}
	}

	/**
	 * True when the declared field type is a primitive, which the typed parsers use to turn SQL
	 * NULL into zero.
	 */
	protected final boolean isPrimitive2() {
		return column.getFieldType().isPrimitive();
	}
}
