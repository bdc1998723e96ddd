/*
 * Unchecked exception whose message names the failed step and class, plus the field and JSON key
 * in the longer form, and which keeps the cause.
 */
package me.nortavel.ormsync.json2;

import java.lang.reflect.Field;

public class JsonSyncException extends RuntimeException
{
	public JsonSyncException(Class<?> c, String step, Exception e)
	{
		super(
			"while trying to "+step+" (class: "+c.getName(),e);
	}
	
	public JsonSyncException(Class<?> c, Field f, 
		String column, String step, Exception e)
	{
		super(
			"while trying to "+step+" (class: "+c.getName()+", field: "+
				f.getName()+" and JSON field: "+column+")",e);
	}
}
