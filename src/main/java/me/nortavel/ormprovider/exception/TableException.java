/*
 * Checked exception for a failed table operation; its message joins the action phrase with the
 * table's mapped class name.
 */
package me.nortavel.ormprovider.exception;

import me.nortavel.ormprovider.meta.MetaTable;

public class TableException extends Exception {

	@SuppressWarnings("WeakerAccess")
	public TableException(MetaTable<?> table, String message) {
		super("while trying to " + message + " (while working with class: " + table.getTableClass().getName() + ")");
	}

}
