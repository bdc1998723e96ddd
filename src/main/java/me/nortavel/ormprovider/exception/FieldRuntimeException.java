/*
 * Unchecked exceptions for failures on one mapped field. Every constructor builds its message from
 * the owning table class, reached through the column's MetaTable, and from the field name. Two of
 * the constructors also chain the underlying exception as the cause.
 */
package me.nortavel.ormprovider.exception;

import me.nortavel.ormprovider.meta.MetaColumn;

/**
 * Exception thrown when a field cannot be manipulated.
 */
public class FieldRuntimeException extends RuntimeException {

	/**
	 * The message is read as an action phrase, giving "while trying to <message> (while working
	 * with class: X and field: y)".
	 */
	public FieldRuntimeException(MetaColumn column, String message) {
		super("while trying to " + message + " (" +
			  "while working with class: " + column.getMetaTable().getTableClass().getName() + " and " +
			  "field: " + column.getFieldName() + ")");
	}

	public FieldRuntimeException(MetaColumn column, String message, Exception ex) {
		super("while trying to " + message + " on class: "
			  + column.getMetaTable().getTableClass().getName() + " and field: " + column.getFieldName(), ex);
	}

	public FieldRuntimeException(MetaColumn column, Exception ex) {
		super("while working with class: " + column.getMetaTable().getTableClass().getName() + " and "
			  + "field: " + column.getFieldName(), ex);
	}

}
