/*
 * Stores a char as a one-character string and reads it back as the first character of the stored
 * bytes, decoded with the platform's default charset.
 */
package me.nortavel.ormprovider.parsing;

import android.content.ContentValues;
import android.database.Cursor;

import me.nortavel.ormprovider.meta.MetaColumn;

public class CharacterParser extends ColumnParser {

    public CharacterParser(MetaColumn column) {
        super(column);
    }

    @Override
    protected void writeValue(Object object, ContentValues values, String key) {
        values.put(key, Character.toString(((Character) object).charValue()));
    }

    @Override
    public Object readValue(Cursor resultSet, int index) {
        if (!resultSet.isNull(index)) {
            // Blob to String.
            String str = new String(resultSet.getBlob(index));
            // String to Char.
            return str.charAt(0);
        } else {
            return null;
        }
    }

    @Override
    public void writeNull(ContentValues values, String key) {
        // When isPrimitive2() holds, a null is written as a string containing char 0 rather than
        // NULL. Reading a NULL returns null either way.
        if (!isPrimitive2()) {
            values.putNull(key);
        } else {
            values.put(key, Character.toString((char) 0));
        }
    }
}
