/*
 * Reads integer columns with Cursor.getInt and writes Integer values into ContentValues under the
 * given key.
 */
package me.nortavel.ormprovider.parsing;

import android.content.ContentValues;
import android.database.Cursor;

import me.nortavel.ormprovider.meta.MetaColumn;

/**
 * Parses an Integer, with contentValues & sqlite result set column data.
 */
public class IntegerParser extends ColumnParser {

    public IntegerParser(MetaColumn column) {
        super(column);
    }

    @Override
    public void writeValue(Object object, ContentValues values, String key) {
        values.put(key, (Integer) object);
    }

    @Override
    public Object readValue(Cursor resultSet, int index) {
        return readInteger(resultSet, index);
    }

    public Integer readInteger(Cursor resultSet, int index) {
        if (!resultSet.isNull(index)) {
            return resultSet.getInt(index);
        } else {
            // SQL NULL reads as 0 when isPrimitive2() holds and as null otherwise. writeNull makes
            // the same choice, storing 0 rather than NULL for such columns, so the two directions
            // agree.
            return isPrimitive2() ? 0 : null;
        }
    }

    @Override
    public void writeNull(ContentValues values, String key) {
        if (!isPrimitive2()) {
            values.putNull(key);
        } else {
            values.put(key, 0);
        }
    }
}
