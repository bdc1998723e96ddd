/*
 * Moves float column values between objects, ContentValues and cursors.
 */
package me.nortavel.ormprovider.parsing;

import android.content.ContentValues;
import android.database.Cursor;

import me.nortavel.ormprovider.meta.MetaColumn;

public class FloatParser extends ColumnParser {

    public FloatParser(MetaColumn column) {
        super(column);
    }

    @Override
    public void writeValue(Object object, ContentValues values, String key) {
        values.put(key, (Float) object);
    }

    @Override
    public Object readValue(Cursor resultSet, int index) {
        return readFloat(resultSet, index);
    }

    public Float readFloat(Cursor resultSet, int index) {
        if (!resultSet.isNull(index)) {
            return resultSet.getFloat(index);
        } else {
            // SQL NULL reads as 0.0f when isPrimitive2() holds and as null otherwise. writeNull
            // makes the same choice, writing 0.0f in place of NULL in the first case.
            return isPrimitive2() ? 0f : null;
        }
    }

    @Override
    public void writeNull(ContentValues values, String key) {
        if (!isPrimitive2()) {
            values.putNull(key);
        } else {
            values.put(key, 0f);
        }
    }
}
