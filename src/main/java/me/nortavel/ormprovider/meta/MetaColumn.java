/*
 * Describes one persisted field of a model class. The constructor reads the field's Column
 * annotation, normalizes its flags and default name, and maps its Java type to a data type code,
 * throwing on invalid combinations. Relation columns skip that mapping. Later,
 * resolveRelatedParent on a List-typed column finds the single matching parent column in the
 * element's table and calls bindParentColumn on it; that call takes the parent's data type from
 * the child table's primary key and links both sides. The rest builds SQL column and index text,
 * reads and writes the field reflectively, and binds values into an SQLiteStatement by data type
 * code.
 */
package me.nortavel.ormprovider.meta;

import android.content.ContentValues;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Table;
import me.nortavel.ormprovider.exception.FieldRuntimeException;
import me.nortavel.ormprovider.exception.TableRuntimeException;
import me.nortavel.ormprovider.parsing.ColumnParser;
import me.nortavel.ormprovider.util.TimeZoneUtils;

import org.json.JSONObject;

/**
 * @see me.nortavel.ormprovider.annotation.Column
 */
@Table(name = "__meta_column")
@SuppressWarnings("unchecked")
public final class MetaColumn {
	/**
	 * Runs on the parent side with its list-side counterpart, from resolveRelatedParent or
	 * toChildColumn. The related table must be set before the data type is read from its primary
	 * key field. If no relation name was given, both sides take this column's name, so a parent
	 * column "owner" makes both relation names "owner".
	 */
	private void bindParentColumn(MetaColumn childColumn) {
		if (!isParentColumn()) {
			throw new RuntimeException("children column " + childColumn.getMetaTable().getTableClass().getSimpleName()
					+ "." + childColumn.mField.getName() + " found " + mMetaTable.getTableClass().getSimpleName() + "."
					+ mField.getName() + " as its counter parent column, but that parent column has isParentColumn " + "set to false");
		}
		// The child table needs a primary key because this parent column stores a value of that
		// key's type.
		if (childColumn.getMetaTable().getPrimaryKeyColumn() == null) {
			throw new RuntimeException("children column relation could not be established because "
					+ "children column's table " + childColumn.getMetaTable().getTableClass().getSimpleName()
					+ " does not have a primary key");
		}

		mRelatedTable = childColumn.getMetaTable();
		setRelatedColumn(childColumn);

		// The constructor skips parent columns because isRelation is true, so this is where their
		// data type is first set; a long _id key gives DATA_TYPE_LONG, later written as INTEGER.
		mDataType = resolveDataType(mRelatedTable.getPrimaryKeyColumn().mField);
		if (mDataType == MetaColumn.DATA_TYPE_UNKNOWN) {
			throw new RuntimeException("OrmProvider: cannot create table " + mMetaTable.getTableName() + ": column "
					+ mName + " for: field " + mField.getType().getName() + "; "
					+ "could not determine primary key data type of table " + mRelatedTable.getTableName());
		}

		try {
			// The no-arg constructor is cached for getChildConstructor, and setAccessible lets a
			// private one be invoked.
			mChildConstructor = childColumn.getMetaTable().getTableClass().getDeclaredConstructor();
			mChildConstructor.setAccessible(true);
		} catch (SecurityException e) {
			throw new TableRuntimeException(mMetaTable, e);
		} catch (NoSuchMethodException e) {
			throw new TableRuntimeException(mMetaTable, e);
		}

		if (getRelationName().equals(NULL_VALUE)) {
			mRelationName = mName;
			mRelatedColumn.mRelationName = mName;
		}
	}

	public Constructor<?> getChildConstructor() {
		return mChildConstructor;
	}

	/**
	 * Does nothing unless this is a List column. The element class comes from the first generic
	 * type argument, so the field must be declared with a concrete class such as List<Child>. A
	 * child column matches if it is a parent column typed as this table's class, or as a supertype
	 * of it when this table is temporary, and its relation name matches when one was given.
	 * Exactly one column must match.
	 */
	void resolveRelatedParent() {
		if (mChildrenColumn) {
			ParameterizedType childType = (ParameterizedType) mField.getGenericType();
			Class<?> childClass = (Class<?>) childType.getActualTypeArguments()[0];
			mRelatedTable = MetaTable.getTable(childClass);
			MetaColumn relatedParentColumn = null;
			// If Child has two fields of this table's type and neither side names a relation, both
			// match and the second match throws; giving both sides the same relation name selects
			// one.
			for (MetaColumn col : mRelatedTable.getMetaColumns()) {
				if (col.isParentColumn()
						&& (col.getFieldType() == mMetaTable.getTableClass() || (mMetaTable.isTemporary() && col.getFieldType().isAssignableFrom(mMetaTable.getTableClass())))
						&& (getRelationName().equals(NULL_VALUE) || col.getRelationName().equals(getRelationName()))) {
					if (relatedParentColumn == null) {
						relatedParentColumn = col;
					} else {
						throw new FieldRuntimeException(this, "cannot determine related parent field in class " + mRelatedTable.getTableClass().getName());
					}
				}
			}

			if (relatedParentColumn == null) {
				throw new FieldRuntimeException(this, "cannot determine related parent field in class " + mRelatedTable.getTableClass().getName());
			}

			// The parent field's declared type must accept this table's class.
			if (!relatedParentColumn.mField.getType().isAssignableFrom(mMetaTable.getTableClass())) {
				throw new FieldRuntimeException(this, "cannot match types for relation " + getRelationName());
			}

			// The link is set in both directions: here this list column points to the parent
			// column, and bindParentColumn makes the parent point back.
			setRelatedColumn(relatedParentColumn);
			mRelatedColumn.bindParentColumn(this);
		}
	}
    /**
     * Holds one of the DATA_TYPE_ codes. It stays DATA_TYPE_UNKNOWN for children columns, which
     * are never resolved.
     */
    private
    @Column
    int mDataType;
    private
    @Column
    String mName;
    /**
     * Not annotated, so it is not stored. It is null for columns built by toChildColumn, which
     * getFieldName and hasField allow for.
     */
    private Field mField;
    private
    @Column
    boolean mPrimaryKey;
    private
    @Column
    boolean mPrimaryKeyAutoIncrement;
    private
    @Column
    boolean mNotNull;
    /**
     * For a children column this is the element's table; for a parent column it is the table that
     * holds the list.
     */
    private
    @Column(relationName = "mRelatedTable")
    MetaTable<?> mRelatedTable;
    private
    @Column(relationName = "mMetaTable")
    MetaTable<?> mMetaTable;
    /**
     * Set only on parent columns, by bindParentColumn.
     */
    private Constructor<?> mChildConstructor;
    // Placeholder meaning no name or relation name was given in the annotation
    private final static String NULL_VALUE = "THIS IS A SPECIAL NULL VALUE - DO NOT USE - *asd&A&#^*a0sdf098zvxc";
    // Data type codes assigned by resolveDataType
    private final static int DATA_TYPE_UNKNOWN = 0;
    private final static int DATA_TYPE_BOOL = 1;
    private final static int DATA_TYPE_INT = 2;
    private final static int DATA_TYPE_LONG = 3;
    private final static int DATA_TYPE_FLOAT = 4;
    private final static int DATA_TYPE_DOUBLE = 5;
    private final static int DATA_TYPE_CHAR = 6;
    /**
     * Code 7, DATA_TYPE_STRING, is declared further down among the fields.
     */
    private final static int DATA_TYPE_CALENDAR = 8;
    private final static int DATA_TYPE_BLOB = 9;
    private final static int DATA_TYPE_JSONOBJECT = 10;
    // Collating sequence codes
    private final static int COLLATE_NOCASE = 1;
    private final static int COLLATE_RTRIM = 2;
    private
    @Column
    boolean mParentColumn;
    /**
     * Compared against Build.VERSION.SDK_INT by the two flag checks at the end.
     */
    private int mMinSdkVersion;
    /**
     * A bit set copied from the annotation; bits 1 and 4 are tested below.
     */
    private int mFlags;
    private
    @Column
    boolean mChildrenColumn;
    private final static int DATA_TYPE_STRING = 7;
    private
    @Column
    MetaColumn mRelatedColumn;
    private
    @Column
    List<MetaColumn> mRelatedBy;
    /**
     * The auto-increment _id key of MetaColumn's own rows in the __meta_column table.
     */
    private
    @Column(name = "_id", primaryKeyAutoIncrement = true)
    long mId;
    private
    @Column
    String mRelationName;
    private
    @Column
    int mCollatingSequence;
    /**
     * Stays null for children columns unless setHandler is called.
     */
    private ColumnParser mHandler;
    private boolean mIndexed;
    /**
     * Copied from the annotation's unique attribute.
     */
    private
    @Column
    boolean mSynchronizedIdColumn;

    public void setHandler(ColumnParser handler) {
        mHandler = handler;
    }

    private MetaColumn() {
    }

    /**
     * The steps are ordered: not-null and auto-increment flags settle first, the default name
     * depends on them, and the data type must be resolved before the validations that read it.
     */
    public MetaColumn(MetaTable<?> table, Field field) {
        mMetaTable = table;

        Column col = field.getAnnotation(Column.class);

        mName = col.name();
        mField = field;
        mField.setAccessible(true);
        mPrimaryKey = col.primaryKey();
        // An implicit column counts as auto-increment, so it also defaults to "_id" and must be a
        // long.
        mPrimaryKeyAutoIncrement = col.primaryKeyAutoIncrement() || col.implicit();
        mNotNull = col.notNull();
        // relation wins over relationName whenever relation was set.
        mRelationName = col.relation().equals(NULL_VALUE) ? col.relationName() : col.relation();
        mIndexed = col.indexed();
        mSynchronizedIdColumn = col.unique();
        // A field whose type carries the Table annotation is a parent column; a field assignable
        // to List is a children column.
        mParentColumn = MetaTable.hasTableAnnotation(field.getType());
        mChildrenColumn = List.class.isAssignableFrom(mField.getType());
        mCollatingSequence = col.collatingSequence();
        mMinSdkVersion = col.minSdkVersion();
        mFlags = col.flags();

        // A primitive field cannot hold null, so its column becomes NOT NULL; the auto-increment
        // key is the exception.
        if (!mPrimaryKeyAutoIncrement && mField.getType().isPrimitive()) {
            mNotNull = true;
        }

        if (mPrimaryKey) {
            mNotNull = true;
        }

        // A long field marked primaryKeyAutoIncrement with no name becomes "_id"; a String field
        // named title becomes "title".
        if (mName.equals(NULL_VALUE)) {
            mName = mPrimaryKeyAutoIncrement ? "_id" : mField.getName();
        }

        if (!isRelation()) {
            mDataType = resolveDataType(mField);
        }

        if (!mChildrenColumn) {
            // Children columns get no parser here.
            mHandler = ColumnParser.forColumn(this);
        }

        if (!(mName.equals(NULL_VALUE))) {
            // Rejects any name that contains a double quote or an opening bracket anywhere.
            if (mName.matches(".*[\"\\[].*")) {
                throw new RuntimeException("Column name for " + mMetaTable.getTableClass().getSimpleName() + "."
                        + mField.getName() + " contains illegal character(s). Do not use '\"', or '[' in your column" + " name.");
            }
            // The match ignores case and must cover the whole name, so "asc" is rejected but
            // "ascending" passes.
            if (mName.matches("(?i)(ASC|DESC)")) {
                throw new RuntimeException("Column name for " + mMetaTable.getTableClass().getSimpleName() + "."
                        + mField.getName() + " is illegal. Do not name your column 'ASC' or 'DESC'.");
            }
        }

        // Only NOCASE and RTRIM are checked. A parent column's data type is still UNKNOWN at this
        // point, so a collation on one also throws here.
        if (mDataType != DATA_TYPE_STRING && (mCollatingSequence == COLLATE_NOCASE || mCollatingSequence == COLLATE_RTRIM)) {
            throw new RuntimeException("Collate directive is only supported for columns of type string. " + "Field "
                    + mMetaTable.getTableClass().getSimpleName() + "." + mField.getName()
                    + " does not match this requirement.");
        }

        if (mPrimaryKey && mPrimaryKeyAutoIncrement) {
            throw new RuntimeException("OrmProvider: cannot create table " + mMetaTable.getTableName() + ": column "
                    + mName + " cannot have both primaryKey and primaryKeyAutoIncrement set to true.");
        }

        if (mPrimaryKeyAutoIncrement && mDataType != DATA_TYPE_LONG) {
            throw new RuntimeException("OrmProvider: cannot create table " + mMetaTable.getTableName() + ": column "
                    + mName + " must be of type long if primaryKeyAutoIncrement is set to true.");
        }

        if ((mPrimaryKey || mPrimaryKeyAutoIncrement) && mParentColumn) {
            throw new FieldRuntimeException(this, "cannot be both a primaryKey or primaryKeyAutoIncrement and a " + "parent at the same time");
        }

        // Relation columns may have no type yet; a parent column's type is resolved later in
        // bindParentColumn.
        if (mDataType == DATA_TYPE_UNKNOWN && !mChildrenColumn && !mParentColumn) {
            throw new RuntimeException("OrmProvider: cannot create table " + mMetaTable.getTableName() + ": column "
                    + mName + " is unsupported for type: " + mField.getType().getName());
        }
    }

    public String getFieldName() {
        return mField == null ? null : mField.getName();
    }

    public Class<?> getDeclaringClass() {
        return mField.getDeclaringClass();
    }

    public Class<?> getFieldType() {
        return mField.getType();
    }

    public Type getGenericType() {
        return mField.getGenericType();
    }

    public int getMinSdkVersion() {
		return mMinSdkVersion;
	}

	public int getFlags() {
		return mFlags;
	}

    /**
     * getDeclaredConstructor also finds a non-public no-arg constructor. Returns the value the
     * field gets from the constructor and initializers.
     */
    public Object readFieldFromNewInstance() {
        try {
            Constructor<?> constructor = mMetaTable.getTableClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            Object instance = constructor.newInstance();
            return mField.get(instance);
        } catch (IllegalAccessException e) {
            throw new FieldRuntimeException(this, "read field value", e);
        } catch (InstantiationException e) {
            throw new FieldRuntimeException(this, "read field value", e);
        } catch (InvocationTargetException e) {
            throw new FieldRuntimeException(this, "read field value", e);
        } catch (NoSuchMethodException e) {
            throw new FieldRuntimeException(this, "read field value", e);
        }
    }

    public boolean isNotNull() {
        return mNotNull;
    }

    public void setFieldValue(Object owner, Object value) {
        try {
            // A value of the wrong type raises IllegalArgumentException, which is wrapped like an
            // access failure.
            mField.set(owner, value);
        } catch (IllegalAccessException e) {
            throw new FieldRuntimeException(this, "assign a value", e);
        } catch (IllegalArgumentException e) {
            throw new FieldRuntimeException(this, "assign a value", e);
        }
    }

    public Object getFieldValue(Object model) {
        try {
            // A null model gives null instead of an exception.
            return model != null ? mField.get(model) : null;
        } catch (IllegalArgumentException e) {
            throw new FieldRuntimeException(this, "read the value", e);
        } catch (IllegalAccessException e) {
            throw new FieldRuntimeException(this, "read the value", e);
        }
    }

    public Object getValue(Object model) {
        return getFieldValue(model);
    }

    public boolean isParentColumn() {
        return mParentColumn;
    }

    public boolean isChildrenColumn() {
        return mChildrenColumn;
    }

    public boolean isRelation() {
        return (mChildrenColumn || mParentColumn);
    }

    public void setRelatedColumn(MetaColumn relatedColumn) {
        mRelatedColumn = relatedColumn;
    }

    public MetaColumn getRelatedColumn() {
        return mRelatedColumn;
    }

    public MetaTable<?> getRelatedTable() {
        return mRelatedTable;
    }

    public MetaTable<?> getReferencedTable() {
        return mRelatedTable;
    }

    /**
     * Returns the first match in this order. For primitives isAssignableFrom matches only the same
     * type, while subclasses of Calendar or JSONObject also match. Any other type, such as
     * java.util.Date, gives DATA_TYPE_UNKNOWN.
     */
    private int resolveDataType(Field field) {
        int dataType = DATA_TYPE_UNKNOWN;
        if (boolean.class.isAssignableFrom(field.getType()) || Boolean.class.isAssignableFrom(field.getType())) {
			dataType = DATA_TYPE_BOOL;
        } else if (int.class.isAssignableFrom(field.getType()) || Integer.class.isAssignableFrom(field.getType())) {
            dataType = DATA_TYPE_INT;
        } else if (long.class.isAssignableFrom(field.getType()) || Long.class.isAssignableFrom(field.getType())) {
            dataType = DATA_TYPE_LONG;
        } else if (float.class.isAssignableFrom(field.getType()) || Float.class.isAssignableFrom(field.getType())) {
			dataType = DATA_TYPE_FLOAT;
		} else if (double.class.isAssignableFrom(field.getType()) || Double.class.isAssignableFrom(field.getType())) {
			dataType = DATA_TYPE_DOUBLE;
		} else if (char.class.isAssignableFrom(field.getType()) || Character.class.isAssignableFrom(field.getType())) {
			dataType = DATA_TYPE_CHAR;
		} else if (String.class.isAssignableFrom(field.getType())) {
			dataType = DATA_TYPE_STRING;
		} else if (JSONObject.class.isAssignableFrom(field.getType())) {
			dataType = DATA_TYPE_JSONOBJECT;
		} else if (Calendar.class.isAssignableFrom(field.getType())) {
			dataType = DATA_TYPE_CALENDAR;
		} else if (byte[].class.isAssignableFrom(field.getType())) {
			dataType = DATA_TYPE_BLOB;
		}
		return dataType;
	}

	/**
	 * Needs the related table and related column, so it only works on a relation column that has
	 * been linked.
	 */
	public String getCreateIndexSql() {
		return "CREATE INDEX IF NOT EXISTS " + buildIndexName() + " ON "
				+ mMetaTable.getTableName() + " (" + mName + ");";
	}

	private String buildIndexName() {
		// Column "owner" related to table "parent" and its column "kids" gives the index name
		// "owner_as_child_to_parent_kids".
		return "" + String.format("%s_as_child_to_%s_%s", getColumnName(),
				getRelatedTable().getTableName(), getRelatedColumn().getColumnName());
	}

    /**
     * Children columns return null, so callers building CREATE TABLE must skip them. A not-null
     * boolean "done" gives "done INTEGER NOT NULL DEFAULT 0", and the auto-increment key gives
     * "_id INTEGER PRIMARY KEY AUTOINCREMENT".
     */
    public String getColumnDefinition() {
        if (mChildrenColumn) {
            return null;
        }

        if (mDataType == DATA_TYPE_UNKNOWN) {
            throw new FieldRuntimeException(this, new NullPointerException("DataType is UNKNOWN"));
        }

		StringBuilder sb = new StringBuilder();
		sb.append(mName).append(" ");

		switch (mDataType) {
			case DATA_TYPE_BOOL:
                sb.append("INTEGER");
                break;
			case DATA_TYPE_LONG:
			case DATA_TYPE_INT:
                sb.append("INTEGER");
				break;
            case DATA_TYPE_STRING:
			case DATA_TYPE_CHAR:
			case DATA_TYPE_JSONOBJECT:
			case DATA_TYPE_CALENDAR:
				sb.append("TEXT");
                break;
			case DATA_TYPE_DOUBLE:
			case DATA_TYPE_FLOAT:
				sb.append("REAL");
                break;
			case DATA_TYPE_BLOB:
				sb.append("BLOB");
				break;
		}

		// Key columns get no NOT NULL text, even though the constructor set mNotNull for them.
		if (mPrimaryKey || mPrimaryKeyAutoIncrement) {
			if (mPrimaryKey) {
				sb.append(" ").append("PRIMARY KEY");
			} else if (mPrimaryKeyAutoIncrement) {
				sb.append(" ").append("PRIMARY KEY AUTOINCREMENT");
			}
		} else if (mNotNull) {
			sb.append(" ").append("NOT NULL");

			// Only booleans get a default, 0, so inserts that leave the column out still satisfy
			// NOT NULL.
			switch (mDataType) {
				case DATA_TYPE_BOOL:
				sb.append(" DEFAULT 0");
					break;
			}
		}

		// The collation comes after the key and NOT NULL clauses; any other code adds nothing.
		switch (mCollatingSequence) {
			case COLLATE_NOCASE:
				sb.append(" COLLATE NOCASE");
				break;
			case COLLATE_RTRIM:
				sb.append(" COLLATE RTRIM");
		}

        return sb.toString();
    }

    public ColumnParser getHandler() {
        return mHandler;
    }

	public boolean isPrimaryKey() {
		return mPrimaryKey;
	}

	public boolean isPrimaryKeyAutoIncrement() {
		return mPrimaryKeyAutoIncrement;
	}

	public String getColumnName() {
		return mName;
	}

	public MetaTable<?> getMetaTable() {
		return mMetaTable;
	}

	public void setMetaTable(MetaTable<?> metaTable) {
		this.mMetaTable = metaTable;
	}

	public int getDataType() {
		return mDataType;
	}

	public String getRelationName() {
		return mRelationName;
	}

	public boolean isIndexed() {
		return mIndexed;
	}

	/**
	 * Tables are compared by name, not by identity, and the Field is not compared, so columns from
	 * different fields with the same name, table name and flags are equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof MetaColumn)) return false;

		MetaColumn that = (MetaColumn) o;

		if (mChildrenColumn != that.mChildrenColumn) return false;
		if (mNotNull != that.mNotNull) return false;
		if (mParentColumn != that.mParentColumn) return false;
		if (mPrimaryKey != that.mPrimaryKey) return false;
		if (mPrimaryKeyAutoIncrement != that.mPrimaryKeyAutoIncrement) return false;
		if (mCollatingSequence != that.mCollatingSequence) return false;
		if (mDataType != that.mDataType) return false;
		if (mName != null ? !mName.equals(that.mName) : that.mName != null)
			return false;
		if (mMetaTable != null && mMetaTable.getTableName() != null && that.mMetaTable != null ? !mMetaTable.getTableName()
				.equals(that.mMetaTable.getTableName()) : that.mMetaTable != null)
			return false;

		return true;
	}

	@Override
    public int hashCode() {
		// Uses the same name, table name and flags as equals, so equal columns hash alike.
		int result = mName != null ? mName.hashCode() : 0;
		result = 31 * result + (mMetaTable != null && mMetaTable.getTableName() != null ? mMetaTable.getTableName().hashCode() : 0);
		result = 31 * result + (mPrimaryKey ? 1 : 0);
		result = 31 * result + (mPrimaryKeyAutoIncrement ? 1 : 0);
		result = 31 * result + mDataType;
		result = 31 * result + mCollatingSequence;
		result = 31 * result + (mNotNull ? 1 : 0);
		result = 31 * result + (mParentColumn ? 1 : 0);
		result = 31 * result + (mChildrenColumn ? 1 : 0);
		return result;
	}

    /**
     * Builds a list-side counterpart with no Field for this parent column. Its table is the one
     * registered for the parent field's type, and its related table is this column's table.
     * bindParentColumn then requires that table to have a primary key and links the two columns.
     */
    MetaColumn toChildColumn() {
        MetaTable<?> relatedTable = TableRegistry.getTable(mField.getType(), false);
        MetaColumn column = new MetaColumn();
        column.mMetaTable = relatedTable;
        column.mRelationName = mRelationName;
        column.mRelatedTable = mMetaTable;
        column.setRelatedColumn(this);
        column.mChildrenColumn = true;
        bindParentColumn(column);
        return column;
    }

	public boolean hasField() {
		return mField != null;
	}

	@Override
	public String toString() {
		return mMetaTable.getTableName() + "." + mName;
	}

	/**
	 * Called on a children column. It appends the model to the list field of relatedModel,
	 * creating and assigning an ArrayList when the field is null; a model already present by
	 * equals is not added again.
	 */
	public void addRelatedValue(Object relatedModel, Object model) {
		List<Object> list = (List<Object>) getFieldValue(relatedModel);
		if (list == null) {
			list = new ArrayList<Object>();
			list.add(model);
			setFieldValue(relatedModel, list);
		} else {
			if (!list.contains(model)) {
				list.add(model);
			}
		}
	}

	public boolean isSynchronizedIdColumn() {
		return mSynchronizedIdColumn;
	}

	/**
	 * A missing or null value binds NULL. Booleans are stored as 1 or 0. A Calendar fills two
	 * consecutive parameters, the value and its time zone under TimeZoneUtils.timeZoneKey, so the
	 * caller must reserve columnIndex + 1.
	 */
	public void bindFromContentValues(SQLiteStatement statement,
        ContentValues values, int columnIndex)
    {
			if(values.get(getColumnName()) == null) {
				statement.bindNull(columnIndex);
			} else {
				switch (mDataType) {
					case DATA_TYPE_BOOL:
						statement.bindLong(columnIndex, (values.getAsBoolean(getColumnName()) ? 1L : 0L));
						break;
					case DATA_TYPE_LONG:
					case DATA_TYPE_INT:
						statement.bindLong(columnIndex, values.getAsLong(getColumnName()));
						break;
					case DATA_TYPE_DOUBLE:
					case DATA_TYPE_FLOAT:
						statement.bindDouble(columnIndex, values.getAsDouble(getColumnName()));
						break;
					case DATA_TYPE_STRING:
					case DATA_TYPE_CHAR:
					case DATA_TYPE_JSONOBJECT:
						statement.bindString(columnIndex, values.getAsString(getColumnName()));
						break;
					case DATA_TYPE_CALENDAR:
						statement.bindString(columnIndex, values.getAsString(getColumnName()));
						statement.bindString(columnIndex + 1, values.getAsString(TimeZoneUtils.timeZoneKey(getColumnName())));
						break;
					case DATA_TYPE_BLOB:
						statement.bindBlob(columnIndex, values.getAsByteArray(getColumnName()));
						break;
				}
		}
    }

	/**
	 * param must already be in binding form: a Long for boolean, int and long, a Double for float
	 * and double, a String for text and calendar types, and a byte array for blobs; any other type
	 * throws ClassCastException. It returns the index it was given.
	 */
	public int bindObject(SQLiteStatement statement, Object param, int columnIndex) {
		if (param == null) {
			statement.bindNull(columnIndex);
		} else {
			switch (mDataType) {
				case DATA_TYPE_BOOL:
					statement.bindLong(columnIndex, (Long) param);
					break;
				case DATA_TYPE_LONG:
				case DATA_TYPE_INT:
					statement.bindLong(columnIndex, (Long) param);
					break;
				case DATA_TYPE_DOUBLE:
				case DATA_TYPE_FLOAT:
					statement.bindDouble(columnIndex, (Double) param);
					break;
				case DATA_TYPE_STRING:
				case DATA_TYPE_CHAR:
				case DATA_TYPE_JSONOBJECT:
					statement.bindString(columnIndex, (String) param);
					break;
				case DATA_TYPE_CALENDAR:
					statement.bindString(columnIndex, (String) param);
					break;
				case DATA_TYPE_BLOB:
					statement.bindBlob(columnIndex, (byte[]) param);
					break;
			}
		}
		return columnIndex;
	}

	/**
	 * False for auto-increment and children columns. Otherwise it needs bit 4 of the flags and an
	 * SDK level at or above mMinSdkVersion: with flags 5 and minimum 21, it is true on SDK 23 and
	 * false on SDK 19.
	 */
	public boolean isFlagFourForSdk() {
		if (mPrimaryKeyAutoIncrement || mChildrenColumn) {
			return false;
		}
		return ((mFlags & 4) > 0) && (Build.VERSION.SDK_INT >= mMinSdkVersion);
	}

	/**
	 * Same check as above on bit 1; only children columns are excluded, so the auto-increment key
	 * can pass.
	 */
	public boolean isFlagOneForSdk() {
		if (mChildrenColumn) {
			return false;
		}
		return ((mFlags & 1) > 0) && (Build.VERSION.SDK_INT >= mMinSdkVersion);
	}
}
