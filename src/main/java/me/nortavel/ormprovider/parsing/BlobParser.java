/*
 * Moves byte-array column values between objects, ContentValues and cursors without conversion.
 * SQL NULL reads as null, and nulls are written as NULL.
 */
package me.nortavel.ormprovider.parsing;

import android.content.ContentValues;
import android.database.Cursor;

import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.util.StringUtils;

public class BlobParser extends ColumnParser {

    public BlobParser(MetaColumn column) {
        super(column);
    }

    @Override
    protected void writeValue(Object object, ContentValues values, String key) {
        values.put(key, (byte[]) object);
    }

    @Override
    public Object readValue(Cursor resultSet, int index) {
        return readBlob(resultSet, index);
    }

    /**
     * Wraps the hex text from StringUtils.toHex in X'...', SQLite's blob literal syntax, so the
     * bytes can be embedded directly in SQL text.
     */
    public static String toHexLiteral(byte[] blob) {
        return "X'" + StringUtils.toHex(blob) + "'";
    }

    @Override
    public void writeNull(ContentValues values, String key) {
        values.putNull(key);
    }

    public byte[] readBlob(Cursor resultSet, int index) {
        if (!resultSet.isNull(index)) {
            return resultSet.getBlob(index);
        } else {
            return null;
        }
    }
}
