/*
 * Callback that receives a query's Cursor and reads what it needs from it.
 */
package me.nortavel.ormprovider.query;

import android.database.Cursor;

interface CursorHandler {
    void handle(Cursor cursor);
}
