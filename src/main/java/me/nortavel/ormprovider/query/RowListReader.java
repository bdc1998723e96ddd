/*
 * Parses every row of a cursor into a model of the given type and appends each one to the caller's
 * list. It then passes the whole list to the RelationLoader's loadEager.
 */
package me.nortavel.ormprovider.query;

import android.database.Cursor;

import java.util.ArrayList;

import me.nortavel.ormprovider.parsing.RowParser;
import me.nortavel.ormprovider.query.cache.RelationLoader;

    class RowListReader<T> implements CursorHandler {
        final Dao helper;
        final Class type;
        final ArrayList rows;
        final RelationLoader callback;

        RowListReader(Dao helper, Class type, ArrayList rows, RelationLoader callback) {
            this.helper = helper;
            this.type = type;
            this.rows = rows;
            this.callback = callback;
        }

        @Override
        public void handle(Cursor cursor) {
            RowParser parser;

            // The parser is looked up only when there are rows, but loadEager runs even for an
            // empty list.
            if(cursor.getCount() > 0) {
                parser = RowParser.getParser(type);

                // moveToNext starts from the current position, so the cursor must still be before
                // its first row.
                while (cursor.moveToNext()) {
                    Object item = parser.fromCursor(cursor);
                    rows.add(item);
                }
            }

            callback.loadEager(rows);
        }
    }
