/*
 * Unchecked counterpart of TableException: each constructor names the table's mapped class in the
 * message, and two of them also chain a cause.
 */
package me.nortavel.ormprovider.exception;

import me.nortavel.ormprovider.meta.MetaTable;

/**
 * Exception thrown when working with a table class fails.
 */
public class TableRuntimeException extends RuntimeException {

	public TableRuntimeException(MetaTable<?> table, String message) {
		super("while trying to " + message + " (" +
			  "while working with class: " + table.getTableClass().getName() + ")");
	}

	/**
	 * The message is an action phrase, as in "find relation field x: not found".
	 */
	public TableRuntimeException(MetaTable<?> table, String message, Exception ex) {
		super("while trying to " + message + " (while working with class: " +
			  table.getTableClass().getName() + ")", ex);
	}

	public TableRuntimeException(MetaTable<?> table, Exception ex) {
		super("while working with class: " + table.getTableClass().getName(), ex);
	}

}
