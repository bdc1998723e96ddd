/*
 * Stores a reference to another entity as that entity's key in this column, and on reading builds
 * a bare instance that carries only that key. Key conversion is delegated to the handler of the
 * referenced type's key column.
 */
package me.nortavel.ormprovider.parsing;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.InvocationTargetException;

import me.nortavel.ormprovider.exception.FieldRuntimeException;
import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.meta.MetaTable;

public class EntityParser extends ColumnParser {

	MetaColumn column2;

	/**
	 * Without a related table, the key column is looked up from the field's type and given its own
	 * parser here; with one, the related table's primary key column and its existing handler are
	 * used.
	 */
	public EntityParser(MetaColumn column) {
		super(column);
		if (column.getRelatedTable() == null) {
			column2 = MetaTable.findKeyColumn(column.getFieldType());
			column2.setHandler(forColumn(column2));
		} else {
			column2 = column.getRelatedTable().getPrimaryKeyColumn();
		}

	}

	/**
	 * The key is written under this column's name, not the key column's, and a null key falls back
	 * to writeNull.
	 */
	@Override
	protected void writeValue(Object value, ContentValues v, String field) {
		Object key = column2.getFieldValue(value);
		if (key != null) {
			column2.getHandler().writeValue(key, v, column.getColumnName());
		} else {
			writeNull(v, column.getColumnName());
		}
	}

	@Override
	public void writeNull(ContentValues v, String field) {
		column2.getHandler().writeNull(v, column.getColumnName());
	}

	@Override
	public Object readValue(Cursor c, int col) {
		Object result = null;
		try {
			Object key = column2.getHandler().readValue(c, col);
			if (!ValueUtils.isEmptyValue(key)) {
				Object fieldValue = column.getChildConstructor().newInstance(
						new Object[0]);
				column2.setFieldValue(fieldValue, column2.getHandler()
						.readValue(c, col));
				result = fieldValue;
			}
		} catch (IllegalArgumentException e) {
			throw new FieldRuntimeException(column2,
					"write values from sqlite cursor to an object", e);
		} catch (InstantiationException e) {
			throw new FieldRuntimeException(column2,
					"write values from sqlite cursor to an object", e);
		} catch (IllegalAccessException e) {
			throw new FieldRuntimeException(column2,
					"write values from sqlite cursor to an object", e);
		} catch (InvocationTargetException e) {
			throw new FieldRuntimeException(column2,
					"write values from sqlite cursor to an object", e);
		}
		return result;
	}
}
