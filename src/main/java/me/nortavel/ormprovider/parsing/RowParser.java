/*
 * Converts objects of one table class to and from SQLite rows using the MetaTable column metadata.
 * getParser keeps one instance per class. Its constructor sorts the columns into a read list and
 * into insert and update lists, whose order fixes the positions of the '?' parameters.
 * toContentValues collects field values through each column's handler, the bind methods copy them
 * into a prepared SQLiteStatement in that order, and the get...Sql methods build and cache the
 * matching statement text. fromCursor goes the other way: it creates an instance and fills each
 * readable field from the cursor.
 */
package me.nortavel.ormprovider.parsing;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nortavel.ormprovider.exception.FieldRuntimeException;
import me.nortavel.ormprovider.exception.TableRuntimeException;
import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormprovider.util.TimeZoneUtils;

public class RowParser<T> {

    /**
     * Shared by all threads. getParser also locks it so that the containsKey check and the put run
     * as one step, and a class gets only one parser.
     */
    private static final Map<Class<?>, RowParser<?>> parserCache = Collections.synchronizedMap(new HashMap<Class<?>, RowParser<?>>());
    private MetaTable<? extends T> table;

    private final List<MetaColumn> readColumns;
    /**
     * The order of these lists sets the bind positions used by bindInsert and bindUpdate, and the
     * column order of the generated SQL.
     */
    private ArrayList<MetaColumn> updateColumns = new ArrayList<MetaColumn>();
    private ArrayList<MetaColumn> insertColumns = new ArrayList<MetaColumn>();
    /**
     * These count bound values, not columns. Example: three update columns, one of them with data
     * type 8, give 4.
     */
    private int updateColumnCount = 0;
    private int insertColumnCount = 0;

    private Constructor<? extends T> constructor;

    /**
     * Cursor column indexes by field name, computed from a cursor and then reused, which assumes
     * later cursors have the same column layout.
     */
    private final Map<String, Integer> cursorIndexes = Collections.synchronizedMap(new HashMap<String, Integer>());

    /**
     * Statement texts are built on first request and then reused.
     */
    private String updateSql;
    private String bulkUpdateSql;
    private String bulkInsertSql;

    private RowParser(Class<T> tableClass) {
        this.readColumns = new ArrayList<MetaColumn>();
        this.table = MetaTable.getTable(tableClass);

        for (MetaColumn mc : table.getMetaColumns()) {
            // Relation columns are read only when they are the parent side.
            if (mc.isRelation() && !mc.isParentColumn()) {
                continue;
            }
            // Keeps columns declared by tableClass itself or by any of its supertypes.
            if (mc.getDeclaringClass().isAssignableFrom(tableClass)) {
                readColumns.add(mc);
            }
        }

        // Collect the columns written on insert and on update.
        // Data type 8 (Calendar) takes a second column for its time zone.
        for (MetaColumn mc : table.getMetaColumns()) {
            if (mc.isFlagFourForSdk() && mc.getDeclaringClass().isAssignableFrom(tableClass)) {
                insertColumns.add(mc);
                insertColumnCount++;
                if (mc.getDataType() == 8) {
                    insertColumnCount++;
                }
            }

            if (mc.isFlagOneForSdk() && mc.getDeclaringClass().isAssignableFrom(tableClass)) {
                updateColumns.add(mc);
                updateColumnCount++;
                if (mc.getDataType() == 8) {
                    updateColumnCount++;
                }
            }
        }
        try {
            // The table class needs a no-argument constructor, which may be private, as in this
            // package's model classes; setAccessible below makes it callable. Without one,
            // building the parser fails with TableRuntimeException.
            this.constructor = this.table.getTableClass().getDeclaredConstructor();
        } catch (SecurityException e) {
            throw new TableRuntimeException(table, e);
        } catch (NoSuchMethodException e) {
            throw new TableRuntimeException(table, e);
        }

        this.constructor.setAccessible(true);
    }

    /**
     * Builds a parser on the first request for a class and returns the same cached instance
     * afterwards. The cast holds because each entry was built for its own key.
     */
    public static <T> RowParser<T> getParser(Class<T> tableClass) {
        synchronized (parserCache) {
            if (!parserCache.containsKey(tableClass)) {
                RowParser<T> parser = new RowParser<T>(tableClass);
                parserCache.put(tableClass, parser);
            }
            return (RowParser<T>) parserCache.get(tableClass);
        }
    }

    public ContentValues toContentValues(T object, Action action) {
        ContentValues values = new ContentValues();
        // INSERT and UPDATE write the fields of their own column list. DELETE writes only the
        // primary key, which requires a primary key column.
        switch (action) {
            case INSERT:
                for (MetaColumn mc : insertColumns) {
                    mc.getHandler().writeField(object, values);
                }

                // If no insert column produced a value, an auto-increment key is put as NULL, so
                // the insert still names one column and SQLite assigns the key.
                if (values.size() == 0) {
                    MetaColumn primaryKeyColumn = table.getPrimaryKeyColumn();
                    if (primaryKeyColumn != null && primaryKeyColumn.isPrimaryKeyAutoIncrement()) {
                        values.putNull(primaryKeyColumn.getColumnName());
                    }
                }
                break;
            case UPDATE:

                for (MetaColumn mc : updateColumns) {
                    mc.getHandler().writeField(object, values);
                }
                break;
            case DELETE:
                table.getPrimaryKeyColumn().getHandler().writeField(object, values);
                break;
            default:
        }
        return values;
    }

    public T fromCursor(Cursor cursor) {
        // The index lookup runs under the map's lock and repeats whenever the map size differs
        // from the number of read columns.
        synchronized (this.cursorIndexes) {
            if (cursorIndexes.size() != readColumns.size()) {
                for (MetaColumn mc : readColumns) {
                    // Columns whose minimum SDK is above the running version are skipped; their
                    // fields keep the values the constructor set.
                    if (Build.VERSION.SDK_INT >= mc.getMinSdkVersion()) {
                        cursorIndexes.put(mc.getFieldName(), cursor.getColumnIndex(mc.getColumnName()));
                    }
                }
            }
        }

        try {
            Object object = this.createInstance();
            for (MetaColumn mc : readColumns) {
                if (Build.VERSION.SDK_INT >= mc.getMinSdkVersion()) {
                    try {
                        if (mc.getHandler() == null) {
                            throw new FieldRuntimeException(mc, "mc getparser == null");
                        }
                        mc.getHandler().readField(object, cursor, cursorIndexes.get(mc.getFieldName()));
                    } catch (NullPointerException e) {
                        throw new FieldRuntimeException(mc, "read values from sqlite cursor to the object", e);
                    }
                }
            }

            return (T) object;
        } catch (IllegalArgumentException e) {
            throw new TableRuntimeException(this.table, "read values from sqlite cursor to the object", e);
        }
    }

    /**
     * Bind positions start at 1. Each type-8 column raises skew by one, leaving the next slot for
     * its time-zone value. Example: insert columns a (type 8) and b bind a at 1 and b at 3.
     */
    public void bindInsert(SQLiteStatement sql, ContentValues values) {
        sql.clearBindings();
        int skew = 1;
        for (int i = 0; i < insertColumns.size(); i++) {
            MetaColumn mc = insertColumns.get(i);
            mc.bindFromContentValues(sql, values, i + skew);
            if (mc.getDataType() == 8) {
                skew++;
            }
        }
        // A table with only its key column binds that key at position 1, the single placeholder
        // that buildInsertSql builds.
        if (this.table.hasOnlyKeyColumn()) {
            MetaColumn pkColumn = table.getPrimaryKeyColumn();
            pkColumn.bindFromContentValues(sql, values, 1);
        }
    }

    /**
     * Follows the layout of buildBulkUpdateSql: all update columns, then the key. Example: columns
     * a (type 8) and b bind a at 1 and b at 3. The id then goes to skew 2 plus 2 columns, which is
     * position 4, the WHERE placeholder.
     */
    public void bindUpdate(SQLiteStatement statement, ContentValues values, Object id) {
        statement.clearBindings();
        int skew = 1;
        for (int i = 0; i < updateColumns.size(); i++) {
            MetaColumn mc = updateColumns.get(i);
            mc.bindFromContentValues(statement, values, i + skew);
            if (mc.getDataType() == 8) {
                skew += 1;
            }
        }

        MetaColumn pkColumn = table.getPrimaryKeyColumn();
        pkColumn.bindObject(statement, id, skew + updateColumns.size());
    }

    /**
     * Matches buildUpdateSql: the new key value from values goes to the SET placeholder at 1, and
     * the current id goes to the WHERE placeholder at 2.
     */
    public void bindBulkUpdate(SQLiteStatement statement, ContentValues values, Object id) {
        statement.clearBindings();
        table.getPrimaryKeyColumn().bindFromContentValues(statement, values, 1);
        table.getPrimaryKeyColumn().bindObject(statement, id, 2);
    }

    /**
     * Returns the statement that changes only the primary key, the one bound by bindBulkUpdate.
     * This getter and the two below require a primary key column.
     */
    public String getUpdateSql() {
        if (table.getPrimaryKeyColumn() == null) {
            throw new TableRuntimeException(table, " to bulk update: this can only be done on tables with a primary key");
        }
        if (updateSql == null)
            updateSql = buildUpdateSql();
        return updateSql;
    }

    /**
     * Returns the statement that sets every update column, the one bound by bindUpdate.
     */
    public String getBulkUpdateSql() {
        if (table.getPrimaryKeyColumn() == null) {
            throw new TableRuntimeException(table, " to bulk update: this can only be done on tables with a primary key");
        }
        if (bulkUpdateSql == null) {
            bulkUpdateSql = buildBulkUpdateSql();
        }
        return bulkUpdateSql;
    }

    public String getBulkInsertSql() {
        if (table.getPrimaryKeyColumn() == null) {
            throw new TableRuntimeException(table, " to bulk insert: this can only be done on tables with a primary key");
        }
        if (bulkInsertSql == null) {
            bulkInsertSql = buildInsertSql();
        }
        return bulkInsertSql;
    }

    /**
     * For table t with key _id, this gives: UPDATE t SET _id = ? where _id = ?;
     */
    private String buildUpdateSql() {
        MetaColumn pkColumn = table.getPrimaryKeyColumn();
        StringBuilder builder = new StringBuilder();
        builder.append("UPDATE ").append(this.table.getTableName())
                .append(" SET ").append(pkColumn.getColumnName()).append(" = ?")
                .append(" where ").append(pkColumn.getColumnName()).append(" = ?")
                .append(";");
        return builder.toString();
    }

    /**
     * Example: update columns a (type 8) and b on table t with key _id give UPDATE t SET a = ?,
     * then a's time-zone key = ?, then b = ? WHERE _id = ?; i counts the SET placeholders.
     */
    private String buildBulkUpdateSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("UPDATE ").append(this.table.getTableName()).append(" SET");
        int i = 0;
        for (MetaColumn mc : updateColumns) {
            if (i > 0) {
                builder.append(",");
            }
            builder.append(" ").append(mc.getColumnName()).append(" = ?");
            i++;
            if (mc.getDataType() == 8) {
                if (i > 0) {
                    builder.append(",");
                }
                builder.append(" ").append(TimeZoneUtils.timeZoneKey(mc.getColumnName())).append(" = ?");
                i++;
            }
        }

        MetaColumn pkColumn = table.getPrimaryKeyColumn();
        builder.append(" WHERE ").append(pkColumn.getColumnName()).append(" = ?");
        builder.append(";");
        return builder.toString();
    }

    /**
     * With only a key column, this gives INSERT INTO t(_id) values (?);. Otherwise it lists the
     * insert columns that are not auto-increment keys, are within the running SDK and whose flags
     * include 4. It adds each type-8 column's time-zone key after that column, then emits one ?
     * per listed name, as counted by i.
     */
    private String buildInsertSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("INSERT INTO ").append(this.table.getTableName()).append("(");

        if (this.table.hasOnlyKeyColumn()) {
            MetaColumn pkColumn = table.getPrimaryKeyColumn();
            builder.append(pkColumn.getColumnName()).append(") values (").append("?").append(");");
        } else {
            int i = 0;
            for (MetaColumn mc : insertColumns) {
                if (!mc.isPrimaryKeyAutoIncrement() && Build.VERSION.SDK_INT >= mc.getMinSdkVersion() && (mc.getFlags() & 4) > 0) {
                    if (i > 0) {
                        builder.append(",");
                    }
                    builder.append(mc.getColumnName());
                    i++;
                    if (mc.getDataType() == 8) {
                        if (i > 0) {
                            builder.append(",");
                        }
                        builder.append(TimeZoneUtils.timeZoneKey(mc.getColumnName()));
                        i++;
                    }
                }
            }

            builder.append(") values (");

            for (int j = 0; j < i; j++) {
                if (j > 0) {
                    builder.append(",");
                }
                builder.append("?");
            }

            builder.append(");");
        }
        return builder.toString();
    }

    /**
     * Any reflective failure is wrapped in TableRuntimeException for the constructor's declaring
     * class.
     */
    public Object createInstance() {
        try {
            return constructor.newInstance();
        } catch (InstantiationException e) {
            throw new TableRuntimeException(MetaTable.getTable(constructor.getDeclaringClass()), "create a new object from the constructor", e);
        } catch (IllegalAccessException e) {
            throw new TableRuntimeException(MetaTable.getTable(constructor.getDeclaringClass()), "create a new object from the constructor", e);
        } catch (InvocationTargetException e) {
            throw new TableRuntimeException(MetaTable.getTable(constructor.getDeclaringClass()), "create a new object from the constructor", e);
        }
    }

    /**
     * Includes the extra time-zone slot of each type-8 column.
     */
    public int getInsertColumnCount() {
        return insertColumnCount;
    }

    public int getUpdateColumnCount() {
        return updateColumnCount;
    }

    public MetaTable<? extends T> getTable() {
        return table;
    }

    /**
     * Chooses which columns toContentValues writes.
     */
    public enum Action {
        INSERT,
        UPDATE,
        DELETE
    }
}
