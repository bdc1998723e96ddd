/*
 * Stores booleans as SQLite integers and reads them back. A stored 1 reads as true, and any other
 * number, such as 2, reads as false.
 */
package me.nortavel.ormprovider.parsing;

import android.content.ContentValues;
import android.database.Cursor;

import me.nortavel.ormprovider.meta.MetaColumn;

public class BooleanParser extends ColumnParser {

    public BooleanParser(MetaColumn column) {
        super(column);
    }

    @Override
    public void writeValue(Object object, ContentValues values, String key) {
        values.put(key, (Boolean) object);
    }

    @Override
    public Object readValue(Cursor resultSet, int index) {
        return readBoolean(resultSet, index);
    }

    public Boolean readBoolean(Cursor resultSet, int index) {
        if (!resultSet.isNull(index)) {
            return (resultSet.getInt(index) == 1);
        } else {
            // SQL NULL becomes false when isPrimitive2() holds, else null. writeNull mirrors this
            // by writing false instead of NULL.
            return isPrimitive2() ? false : null;
        }
    }

    @Override
    public void writeNull(ContentValues values, String key) {
        if (!isPrimitive2()) {
            values.putNull(key);
        } else {
            values.put(key, false);
        }
    }
}
