/*
 * Converts OrmObject entities to and from org.json objects by reflecting over the fields
 * MetaEntity reports for the class. toJson writes primitives, strings, JSON objects and formatted
 * calendars. A relation becomes a nested object or array when the RelationTree naming has the
 * field's name, and otherwise becomes the related id. fillFromJson reverses this. It reuses
 * related objects from an optional JsonOrmCache by id, builds missing ones, and points them back
 * at the parent. Child mappers are built per relation with the child naming subtree and the same
 * cache, and date formats are cached statically per pattern.
 */
package me.nortavel.ormsync.json2;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.parsing.RowParser;
import me.nortavel.ormprovider.parsing.ValueUtils;
import me.nortavel.ormprovider.util.RelationTree;
import me.nortavel.ormsync.entity.MetaEntity;
import me.nortavel.ormsync.entity.SyncField;
import me.nortavel.ormsync.model.OrmObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonMapper<T extends OrmObject>
{
	/**
	 * One mapper per runtime class, used only by serialize; each is built with an empty naming
	 * string and no cache.
	 */
	private static HashMap<Class<?>, JsonMapper<?>> mappers = 
		new HashMap<Class<?>, JsonMapper<?>>();
	
	/**
	 * May be null; every use in this class checks it first, so mapping then works without reusing
	 * instances.
	 */
	private JsonOrmCache cache;
	private MetaEntity info;
	private Class<T> type;
	/**
	 * A relation field is nested (written or read as a full object or array) only when
	 * naming.hasKey(field name); otherwise it travels as an id.
	 */
	private RelationTree naming;
	
	/**
	 * cached date formats used for writing, keyed by pattern
	 */
	private static HashMap<String, SimpleDateFormat> writeFormats;
	
	/**
	 * Creates the map on first use and one Locale.US SimpleDateFormat per pattern, returning that
	 * same instance on later calls; the pattern is a field's display name.
	 */
	public static SimpleDateFormat getWriteFormat(String type)
	{
		if(writeFormats == null)
		{
			writeFormats = new HashMap<String, SimpleDateFormat>();
		}
		
		if(!writeFormats.containsKey(type))
		{
			SimpleDateFormat df = new SimpleDateFormat(type, Locale.US);
			writeFormats.put(type, df);
		}
		
		return writeFormats.get(type);
	}
	
	/**
	 * Separate from writeFormats, so reading and writing never share a format instance even for
	 * the same pattern.
	 */
	private static HashMap<String, SimpleDateFormat> readFormats;
	
	public static SimpleDateFormat getReadFormat(String type)
	{
		if(readFormats == null)
		{
			readFormats = new HashMap<String, SimpleDateFormat>();
		}
		
		if(!readFormats.containsKey(type))
		{
			SimpleDateFormat df = new SimpleDateFormat(type, Locale.US);
			readFormats.put(type, df);
		}
		
		return readFormats.get(type);
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <O extends OrmObject> JSONObject serialize(O obj)
	{
		Class clazz = obj.getClass();
		if(!mappers.containsKey(clazz))
		{
			mappers.put(clazz, new JsonMapper(clazz, "", null));
		}
		return mappers.get(clazz).toJson(obj);
		
	}
	
	/**
	 * A null tree falls back to a fresh RelationTree for the type.
	 */
	public JsonMapper(Class<T> type, RelationTree naming, JsonOrmCache cache)
	{
		this.cache = cache;
		info = MetaEntity.forClass(type);
		this.type = type;
		this.naming = naming;
		if(this.naming == null) this.naming = new RelationTree(type);
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public JsonMapper(Class<T> type, String naming, JsonOrmCache cache)
	{
		this.cache = cache;
		info = MetaEntity.forClass(type);
		this.type = type;
		if(naming == null)
		{
			this.naming = new RelationTree(type);
		}else{
			this.naming = new RelationTree(type, naming);
		}
	}
	
	/**
	 * Every JSON write uses accumulate, which turns the value into an array if the key is already
	 * present. Any reflection or JSON failure is rethrown as JsonSyncException naming the class,
	 * field and key.
	 */
	public JSONObject toJson(OrmObject e)
	{
		JSONObject json = new JSONObject();
		
		for(SyncField fld : info.getAllFields())
		{
			// Fields with an owner are skipped and never written directly here.
			if(fld.getOwner() != null) continue;
			Field field = fld.getField();
			String key = fld.getColumn();
			try
			{
				field.setAccessible(true);
				// isAssignableFrom on a primitive class matches only that primitive, so wrapper
				// types such as Boolean fall through to the generic get further down.
				if(boolean.class.isAssignableFrom(field.getType()))
				{
					json.accumulate(key, field.getBoolean(e));
					continue;
				}
				if(int.class.isAssignableFrom(field.getType()))
				{
					json.accumulate(key, field.getInt(e));
					continue;
				}
				if(long.class.isAssignableFrom(field.getType()))
				{
					json.accumulate(key, field.getLong(e));
					continue;
				}
				if(float.class.isAssignableFrom(field.getType()))
				{
					json.accumulate(key, field.getFloat(e));
					continue;	
				}
				if(double.class.isAssignableFrom(field.getType()))
				{
					json.accumulate(key, field.getDouble(e));
					continue;
				}				
				
				// polymorphic reference: write the id of the first set candidate and its type key
				if(fld.getMappedFields().size() > 0)
				{
					// Example: candidates "a" (null) and "b" (id 7) give child column 7 and type
					// column "b". Candidates are tried in map order, and the first one with a
					// positive id wins. If none qualify, both columns are written as null.
					boolean successfullyMapped = false;
					for(Map.Entry<String, SyncField> entry : fld.getMappedFields().entrySet())
					{
						OrmObject candidateValue = ((OrmObject) entry.getValue().getField().get(e));
						if(candidateValue != null &&  candidateValue.getId() > 0)
						{
							json.accumulate(fld.getChildField().getColumn(),
									candidateValue.getId());
							json.accumulate(fld.getColumn(), entry.getKey());
							successfullyMapped = true;
							break;
						}
					}
					if(!successfullyMapped)
					{
						json.accumulate(fld.getChildField().getColumn(),
								JSONObject.NULL);
						json.accumulate(fld.getColumn(), JSONObject.NULL);
					}
					continue;
				}

				// A null relation is written under its id column, matching how a set relation is
				// written as an id; other nulls use the plain column.
				Object obj = field.get(e);
				if(obj == null)
				{
					if(OrmObject.class.isAssignableFrom(field.getType()))
					{
						json.accumulate(fld.getIdColumn(), JSONObject.NULL);
					}else{
						json.accumulate(key, JSONObject.NULL);
					}
				}else if(String.class.isAssignableFrom(field.getType()))
				{
					json.accumulate(key, (String) obj);
				}else if(JSONObject.class.isAssignableFrom(field.getType()))
				{
					json.accumulate(key, (JSONObject) obj);
				}else if(Calendar.class.isAssignableFrom(field.getType()))
				{
					Calendar cal = (Calendar) obj;
					// The format has no time zone set, so output uses the JVM default zone unless
					// the pattern prints one.
					json.accumulate(key, getWriteFormat(fld.getDisplayName()).format(cal.getTime()));
				}else if(List.class.isAssignableFrom(field.getType()))
				{					
					// A list whose name is not in naming is left out of the JSON entirely.
					if(naming.hasKey(field.getName()))
					{
						List<?> children = (List<?>) obj;
						JSONArray subjson = new JSONArray();
						// The element class is the first generic argument, so the field must be
						// declared with a concrete type such as List<Foo>; a raw List fails this
						// cast.
						Class arrType = (Class) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
						JsonMapper mapper = new JsonMapper(arrType, 
								naming.getChildByColumn(field.getName()), cache);
						for(Object o : children)
						{
							
							subjson.put(mapper.toJson((OrmObject) o));
						}
						json.accumulate(key, subjson);
					}
				}else if(OrmObject.class.isAssignableFrom(field.getType()))
				{
					// A nested relation is written as a full object via a child mapper. Otherwise
					// only its id is written, and only when positive, so an unsaved object is
					// omitted.
					if(naming.hasKey(field.getName()))
					{
						JsonMapper<?> mapper = new JsonMapper(field.getType(), 
								naming.getChildByColumn(field.getName()), cache);
						json.accumulate(key, mapper.toJson((OrmObject) field.get(e)));
					}else{
						OrmObject o = (OrmObject) obj;
						if(o.getId() > 0)
						{
							json.accumulate(fld.getIdColumn(), o.getId());
						}
					}
				}
			}catch(IllegalArgumentException iae)
			{
				throw new JsonSyncException(type, field, key, "write to json", iae);
			}catch(IllegalAccessException e1)
			{
				throw new JsonSyncException(type, field, key, "write to json", e1);
			}catch(JSONException e1)
			{
				throw new JsonSyncException(type, field, key, "write to json", e1);
			}catch(SecurityException e1)
			{
				throw new JsonSyncException(type, field, key, "write to json", e1);
			}
		}
		return json;
	}
	
	@SuppressWarnings("unchecked")
	public T fromJson(JSONObject json) throws SerializationException
	{
		T result = null;
		try
		{
			Constructor<T> c = (Constructor<T>) type.getDeclaredConstructor();
			c.setAccessible(true);
			result = c.newInstance();
		}catch(IllegalArgumentException iae)
		{
			iae.printStackTrace();
			throw new RuntimeException(iae);
		}catch(SecurityException se)
		{
			se.printStackTrace();
			throw new RuntimeException(se);
		}catch(InstantiationException ie)
		{
			ie.printStackTrace();
			throw new RuntimeException(ie);
		}catch(IllegalAccessException iae)
		{
			iae.printStackTrace();
			throw new RuntimeException(iae);
		}catch(InvocationTargetException ite)
		{
			ite.printStackTrace();
			throw new RuntimeException(ite);
		}catch(NoSuchMethodException nsme)
		{
			nsme.printStackTrace();
			throw new RuntimeException(nsme);
		}
		
		fillFromJson(result, json);
		return result;
	}
	
	@SuppressWarnings("unchecked")
	public void fillFromJson(T result, JSONObject json) throws SerializationException
	{			
		// Registers result in the cache under the parent column's id before reading fields. Later
		// references to the same id then resolve to this object. If an object is already cached
		// for that id, result is not registered and its key is not set here.
		if(info.getMetaTable().getPrimaryKeyColumn() != null && cache != null
			&& json.has(info.getParentField().getColumn()))
		{
			long parentId = json.optLong(info.getParentField().getColumn());
			
			OrmObject cached = cache.getByTable(info.getMetaTable(), parentId);
			if(cached == null)
			{
				info.getMetaTable().getPrimaryKeyColumn().setFieldValue(result, parentId);
				cache.putByTable(info.getMetaTable(), result);
			}
		}
				
		// Column choice: a generated, non-nested field reads its id column. A nullable nested
		// field falls back to its id column when the nested column is absent. A column missing
		// from the JSON leaves the field's current value untouched.
		for(SyncField f : info.getAllFields())
		{
			if(f.getOwner() != null) continue;
			Field field = f.getField();
			String column = f.getColumn();
			if(f.isGenerated() && !naming.hasKey(field.getName()))
			{
				column = f.getIdColumn();
			}else if(f.isNullable() && naming.hasKey(field.getName()) && 
				!json.has(column))
			{
				column = f.getIdColumn();
			}
			
			if(!json.has(column))
			{
				continue;
			}
			try
			{
				field.setAccessible(true);
				// JSON null resets ordinary fields to ValueUtils.defaultValue. Polymorphic fields
				// go on, so their candidates are cleared below.
				if(json.isNull(column))
				{
					if(f.getMappedFields().size() == 0)
					{
						field.set(result, ValueUtils.defaultValue(field.getType()));
						continue;
					}
				}
				if(String.class.isAssignableFrom(field.getType()))
				{
					String val = json.get(column).toString();
					if(f.getMappedFields().size() == 0)
					{
						field.set(result, val);
						continue;
					}
					
					// The type key picks which candidate receives the object, and every other
					// candidate is set to null. Example: key "b" with child id 7 sets candidate
					// "b" to the cached or newly built object with id 7 and clears "a".
					for(Map.Entry<String, SyncField> entry : f.getMappedFields().entrySet())
					{
						entry.getValue().getField().setAccessible(true);
						if(entry.getKey().equals(val))
						{
							long id = json.getLong(f.getChildField().getColumn());
							OrmObject o = null;
							
							if(cache != null && id > 0 && cache.contains(entry.getValue().getField().getType()))
							{		
								o = cache.getByType(entry.getValue().getField().getType(), id);
							}
							if(o == null)
							{
								Constructor<?> c = entry.getValue().getField().getType().getDeclaredConstructor();
								c.setAccessible(true);
								o = (OrmObject) c.newInstance();
								o.setId(id);
								if(cache != null) cache.putByType(entry.getValue().getField().getType(), o);
							}
							entry.getValue().getField().set(result, o);
						}else{
							entry.getValue().getField().set(result, null);
						}
					}
					
				}
				else if(JSONObject.class.isAssignableFrom(field.getType())) field.set(result, json.getJSONObject(column));
				else if(int.class.isAssignableFrom(field.getType())) field.setInt(result, json.getInt(column));
				else if(boolean.class.isAssignableFrom(field.getType())) field.setBoolean(result, json.getBoolean(column));
				else if(OrmObject.class.isAssignableFrom(field.getType()))
				{
					// The constructor is looked up before branching; only the id branch uses it.
					Constructor<?> c = field.getType().getDeclaredConstructor();
					c.setAccessible(true);
					// The id is read from the nested object's id column. A cached instance is
					// refilled in place so every holder sees the new values; otherwise a fresh
					// object is built. Both paths set the back reference.
					if(naming.hasKey(field.getName()))
					{
						JSONObject data = json.getJSONObject(column);
						JsonMapper mapper = new JsonMapper(field.getType(), 
							naming.getChildByColumn(field.getName()), cache);
						long id = 0;
						if(data.has(mapper.getInfo().getIdColumn()))
							id = data.getLong(mapper.getInfo().getIdColumn());
						OrmObject o = null;
						if(cache != null && id > 0)
						{
							o = cache.getByType(field.getType(), id);
						}
						if(o != null)
						{
							mapper.fillFromJson(o, data);
							field.set(result, o);
							setBackReference(f.getMetaColumn(), o, result);
						}else{
							o = mapper.fromJson(data);
							field.set(result, o);
							setBackReference(f.getMetaColumn(), o, result);
						}
					}else{
						// An id of zero or less leaves the field as it was; a cached instance is
						// reused only when the cache knows this type.
						long id = json.getLong(column);
						if(id > 0)
						{
							OrmObject o = null;
							
							if(cache != null && id > 0 && cache.contains(field.getType()))
							{		
								o = cache.getByType(field.getType(), id);
							}
							if(o == null)
							{
								o = (OrmObject) c.newInstance();
								o.setId(id);
								if(cache != null) cache.putByType(field.getType(), o);
							}		
							field.set(result, o);
						}
					}
				}
				else if(List.class.isAssignableFrom(field.getType()))
				{
					// An existing list is kept and entries are appended to it, so it is not
					// cleared first.
					if(naming.hasKey(field.getName()))
					{
						JSONArray rows = json.getJSONArray(column);
						Class arrType = (Class) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
						JsonMapper mapper = new JsonMapper(arrType, 
								naming.getChildByColumn(field.getName()), cache);
						List res = (List<?>) field.get(result);
						if(res == null)
						{
							res = new ArrayList();
							field.set(result, res);
						}
						for(int i = 0; i < rows.length(); i++)
						{
							JSONObject crow = null;
							long id = 0;
							// an entry is either a nested object or a bare id
							crow = rows.optJSONObject(i);
							if(crow == null)
							{
								id = rows.getLong(i);
							}else{
								if(crow.has(mapper.getInfo().getIdColumn()))
								{
									id = crow.getLong(mapper.getInfo().getIdColumn());
								}
							}
							OrmObject o = null;
							// A cached element is appended only if the list does not already
							// contain it, which avoids duplicates on repeated syncs.
							if(cache != null && id > 0)
							{
									o = cache.getByType(arrType, id);
									if(o != null)
									{
										setBackReference(f.getMetaColumn(), o, result);
										if(!res.contains(o))
										{
											res.add(o);
										}
									}
							}
							// Cached with an object: refill it in place. New object: build it,
							// append it, link it back. Bare id not cached: append a stub holding
							// only its primary key, cached when the id is positive. A cached bare
							// id needs nothing more.
							if(o != null && crow != null)
							{
								mapper.fillFromJson(o, crow);
							}else if(o == null && crow != null)
							{
								o = mapper.fromJson(crow);
								res.add(o);
								setBackReference(f.getMetaColumn(), o, result);
							}else if(o == null && crow == null)
							{
								o = (OrmObject) RowParser.getParser(mapper.type).createInstance();
								f.getMetaColumn().getRelatedTable().getPrimaryKeyColumn().setFieldValue(o, id);
								if(cache != null & o != null)
								{
									if(o.getId() > 0)
										cache.putByType(arrType, o);
								}
								res.add(o);
								setBackReference(f.getMetaColumn(), o, result);
							}
						}
					}
				}
				else if(double.class.isAssignableFrom(field.getType())) field.setDouble(result, json.getDouble(column));
				else if(long.class.isAssignableFrom(field.getType())) field.setLong(result, json.getLong(column));
				else if(float.class.isAssignableFrom(field.getType())) field.setFloat(result, (float) json.getDouble(column));
				else if(Calendar.class.isAssignableFrom(field.getType()))
				{
					String val = json.getString(column);
					// A trailing Z is rewritten as GMT+00:00 only when the pattern also ends in Z,
					// so that pattern's zone parsing accepts the UTC marker.
					if(val.endsWith("Z") && f.getDisplayName().endsWith("Z")){
						val = val.substring(0, val.length() - 1)+"GMT+00:00";
					}
					// The parsed instant is stored in a GMT calendar; the zone affects only how
					// calendar fields are read, not the instant.
					Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
					cal.setTime(getReadFormat(f.getDisplayName()).parse(val));
					field.set(result, cal);
				}
			}catch(JSONException e)
			{
				// Every failure is wrapped with the class, field and the column actually read,
				// which may be the id column chosen above.
				throw new SerializationException(type, field, column, "read from json", e);
			}catch(IllegalArgumentException ie)
			{
				throw new SerializationException(type, field, column, "read from json", ie);
			}catch(IllegalAccessException ia)
			{
				throw new SerializationException(type, field, column, "read from json", ia);
			}catch(ParseException e)
			{
				throw new SerializationException(type, field, column, "read from json", e);
			}catch(SecurityException e)
			{
				throw new SerializationException(type, field, column, "read from json", e);
			}catch(InstantiationException e)
			{
				throw new SerializationException(type, field, column, "read from json", e);
			}catch(InvocationTargetException e)
			{
				throw new SerializationException(type, field, column, "read from json", e);
			}catch(NoSuchMethodException e)
			{
				throw new SerializationException(type, field, column, "read from json", e);
			}
		}
	}

	/**
	 * Child mappers use this to find the id column of nested JSON objects.
	 */
	public MetaEntity getInfo()
	{
		return info;
	}
	
	/**
	 * Points o back at result through the column's related column: a list there gets result
	 * added, a reference is set to result. A related column without a field is left alone.
	 */
	private static void setBackReference(MetaColumn column, Object o, Object result)
	{
		// A relation with no related column is one-way, and nothing is set.
		MetaColumn back = column.getRelatedColumn();
		if(back == null || !back.hasField()) return;
		if(back.isChildrenColumn()) back.addRelatedValue(o, result);
		else back.setFieldValue(o, result);
	}
}
