/*
 * Reads column 0 of the cursor's first row as an int into rowId[0], a one-slot array the caller
 * reads afterwards. The cursor must have a row.
 */
package me.nortavel.ormprovider.query;

import android.database.Cursor;

class RowIdReader<T> implements CursorHandler {
    final Dao helper;
    final int[] rowId;

    RowIdReader(Dao helper, int[] rowId) {
        this.helper = helper;
        this.rowId = rowId;
    }

    @Override
    public void handle(Cursor cursor) {
        cursor.moveToFirst();
        rowId[0] = cursor.getInt(0);
    }
}
