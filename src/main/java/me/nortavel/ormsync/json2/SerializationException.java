package me.nortavel.ormsync.json2;

import java.lang.reflect.Field;

/**
 * Checked counterpart of JsonSyncException, thrown when JSON cannot be read into an object.
 */
public class SerializationException extends Exception
{
	public SerializationException(Class<?> c, Field f, 
		String column, String step, Exception e)
	{
		super(
			"while trying to "+step+" (class: "+c.getName()+", field: "+
				f.getName()+" and JSON field: "+column+")",e);
	}
}
