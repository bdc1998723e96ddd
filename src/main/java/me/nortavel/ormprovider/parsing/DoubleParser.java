/*
 * Moves double column values between objects, ContentValues and cursors.
 */
package me.nortavel.ormprovider.parsing;

import android.content.ContentValues;
import android.database.Cursor;

import me.nortavel.ormprovider.meta.MetaColumn;

public class DoubleParser extends ColumnParser {

    public DoubleParser(MetaColumn column) {
        super(column);
    }

    @Override
    public void writeValue(Object object, ContentValues values, String key) {
        values.put(key, (Double) object);
    }

    @Override
    public Object readValue(Cursor resultSet, int index) {
        return readDouble(resultSet, index);
    }

    public Double readDouble(Cursor resultSet, int index) {
        if (!resultSet.isNull(index)) {
            return resultSet.getDouble(index);
        } else {
            // SQL NULL reads as 0.0 when isPrimitive2() holds and as null otherwise. writeNull
            // makes the same choice, writing 0.0 in place of NULL in the first case.
            return isPrimitive2() ? 0d : null;
        }
    }

    @Override
    public void writeNull(ContentValues values, String key) {
        if (!isPrimitive2()) {
            values.putNull(key);
        } else {
            values.put(key, 0d);
        }
    }
}
