/*
 * Reads and writes long and Long fields; SQL NULL becomes 0 for primitive fields and null for
 * boxed ones, and writing a null does the reverse.
 */
package me.nortavel.ormprovider.parsing;

import android.content.ContentValues;
import android.database.Cursor;

import me.nortavel.ormprovider.meta.MetaColumn;

public class LongParser extends ColumnParser {
	@Override
	public Object readValue(Cursor c, int col) {
		return readLong(c, col);
	}

	public LongParser(MetaColumn column) {
		super(column);
	}

	@Override
	public void writeValue(Object value, ContentValues v, String field) {
		// The value must be a Long here; any other type fails the cast.
		v.put(field, (Long) value);
	}

	public Long readLong(Cursor c, int col) {
		Long value;
		if (c.isNull(col)) {
			if (isPrimitive2()) {
				value = 0L;
			} else {
				value = null;
			}
		} else {
			value = c.getLong(col);
		}
		return value;
	}

	@Override
	public void writeNull(ContentValues v, String field) {
		if (!isPrimitive2()) {
			v.putNull(field);
		} else {
			v.put(field, 0L);
		}
	}
}
