/*
 * Stores a JSON value as its toString text and reads it back into a JSONObject.
 */
package me.nortavel.ormprovider.parsing;

import android.content.ContentValues;
import android.database.Cursor;

import me.nortavel.ormprovider.meta.MetaColumn;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser extends ColumnParser {

    public JsonParser(MetaColumn column) {
        super(column);
    }

    @Override
    public void writeValue(Object object, ContentValues values, String key) {
        values.put(key, object.toString());
    }

    @Override
    public Object readValue(Cursor resultSet, int index) {
        JSONObject object = null;
        if (!resultSet.isNull(index)) {
            try {
                String value = resultSet.getString(index);
                // Text that isn't a valid JSON object only prints a stack trace, and the read
                // returns null, the same as a NULL column, so malformed data does not stop the row
                // from loading.
                object = new JSONObject(value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    @Override
    public void writeNull(ContentValues values, String key) {
        values.putNull(key);
    }
}
