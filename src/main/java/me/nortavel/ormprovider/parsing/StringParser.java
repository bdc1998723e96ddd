/*
 * Stores any value as its toString text and reads text back, with SQL NULL read as null; forColumn
 * also uses it for field types no other parser handles.
 */
package me.nortavel.ormprovider.parsing;

import android.content.ContentValues;
import android.database.Cursor;

import me.nortavel.ormprovider.meta.MetaColumn;

public class StringParser extends ColumnParser {
	public StringParser(MetaColumn column) {
		super(column);
	}


	@Override
	protected void writeValue(Object value, ContentValues v, String field) {
		v.put(field, value.toString());
	}

	@Override
	public Object readValue(Cursor c, int col) {
		return c.isNull(col) ? null : c.getString(col);
	}

	@Override
	public void writeNull(ContentValues v, String field) {
		v.putNull(field);
	}
}
