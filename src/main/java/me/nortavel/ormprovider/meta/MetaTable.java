/*
 * Describes one ORM-mapped table, built by reflection from a class carrying the Table annotation
 * and its Column-annotated fields, and itself mapped as the "__meta_table" table. The constructor
 * validates the annotation, resolves the content URI, builds one MetaColumn per field with the
 * first key column moved to the front, and finds a no-argument constructor for newInstance. After
 * construction, prepareColumns, resolveRelations and buildSortedColumns must run in that order, as
 * TableRegistry.initializeTables does, before relation lookups and getSortedColumns give full
 * results. The column list then drives the CREATE TABLE text, the query projections and the
 * content URIs built for keys and objects.
 */
package me.nortavel.ormprovider.meta;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Table;
import me.nortavel.ormprovider.exception.TableRuntimeException;
import me.nortavel.ormprovider.parsing.ValueUtils;
import me.nortavel.ormprovider.util.AnnotatedFields;
import me.nortavel.ormprovider.util.ProviderConfig;
import me.nortavel.ormprovider.util.TimeZoneUtils;

@Table(name = "__meta_table")
public final class MetaTable <T> {

    /**
     * Row id of this table's own record in the meta table; equals and hashCode leave it out.
     */
    @Column(name = "_id", primaryKeyAutoIncrement = true)
    private long mId;

    @Column
    private String mTableName;

    @Column
    private String mTableClassName;

    @Column
    private boolean mExternal;

    @Column
    private String mFullUri;

    @Column
    private boolean mMayAlreadyExist;

    @Column
    private boolean mFtsEnabled;

    /**
     * Columns sorted by field name, with the first key column moved to index 0; resolveRelations
     * on another table may append synthesized children columns here.
     */
    @Column(relationName = "mMetaTable")
    private List<MetaColumn> mMetaColumns;

    @Column(relationName = "mRelatedTable")
    private List<MetaColumn> mRelatedColumns;

    /**
     * Cached no-argument constructor, made accessible; newInstance looks it up again when it is
     * null, as it is on a copy().
     */
    private Constructor<T> constructor;

    /**
     * When true, getUriBase builds URIs from the table name instead of the class name;
     * TableRegistry.markUseTableNameInUri sets it.
     */
    private boolean useTableNameInUri;

    private Class<T> tableClass;

    /**
     * Taken from the annotation's inheritsTable; TableRegistry lists such classes so that a
     * request for one of their superclasses can resolve to them.
     */
    private boolean temporary;

    private MetaColumn rowIdColumn = null;
    private MetaColumn primaryKeyColumn = null;
    /**
     * Set once the key columns are found, either by the constructor or lazily by findKeyColumns;
     * instances made by copy() start with it false.
     */
    private boolean keyColumnsScanned;
    /**
     * Null until buildSortedColumns runs.
     */
    private ArrayList<MetaColumn> sortedColumns;

    /**
     * With createIfNecessary true, the class and its related tables are registered on first use;
     * the result may be the table of a registered temporary subclass.
     */
    public static <Q> MetaTable<? extends Q> getTable(Class<Q> clazz) {
        return TableRegistry.getTable(clazz, true);
    }

    public static <Q> MetaTable<? extends Q> forClass(Class<Q> clazz) {
        return getTable(clazz);
    }

    /**
     * The name is passed to Class.forName, so it must be a fully qualified class name, not the SQL
     * table name.
     */
    public static <Q> MetaTable<? extends Q> getTableByName(String tableName) {
        return TableRegistry.getTable(tableName, true);
    }

    MetaTable(Class<T> clazz) {
        tableClass = clazz;
        mTableClassName = tableClass.getName();
        Table tableAnnotation = (Table) tableClass.getAnnotation(Table.class);
        if (tableAnnotation == null) {
            throw new RuntimeException("Cannot read table information for class " + tableClass.getName() + ": it should have a DatabaseTable annotation.");
        }
        // Annotation attributes land under other names here: system becomes mMayAlreadyExist and
        // inheritsTable becomes temporary.
        mMayAlreadyExist = tableAnnotation.system();
        temporary = tableAnnotation.inheritsTable();
        mFullUri = tableAnnotation.fullUri();
        mFtsEnabled = tableAnnotation.ftsEnabled();
        // Any non-empty fullUri marks the table as external; getAuthority2 then takes the
        // authority from that URI instead of ProviderConfig.
        mExternal = mFullUri.length() > 0;
        mTableName = tableAnnotation.name();

        // This prefix check runs before the sentinel test below, so it applies to every name.
        if (mTableName.startsWith("system")) {
            throw new RuntimeException("Cannot read table information for class " + tableClass.getName() + ": its name may not start with \"system\", \"system\" is a reserver keyword.");
        }

        // sentinel value marking an unset table name
        if (!mTableName.equals("THIS IS A SPECIAL NULL VALUE - DO NOT USE - *asd&A&#^*a0sdf098zvxc")) {
            // Names containing '"' or '[' are refused; buildCreateStatement later inserts the name
            // into SQL without quoting.
            if (mTableName.contains("\"") || mTableName.contains("[")) {
                throw new RuntimeException("Table name for class " + tableClass.getName() + " contains illegal character(s). Do not use '\"' or '[' in your table name.");
            }
            if (mTableName.equals("_bulk_delete")
                    || mTableName.equals("_bulk_update")) {
                throw new RuntimeException("Table name for class " + tableClass.getName() + " is reserved by ormprovider. Please choose a different table name.");
            }
        }

        // A fullUri such as "@pkg.Holder#FIELD" is replaced by the value of that field; getField
        // only finds public fields, and get(null) needs the field to be static.
        if (!"".equals(mFullUri) && mFullUri.charAt(0) == '@') {
            String path = mFullUri.substring(1, mFullUri.length());
            String[] pathParts = path.split("#");
            String classNamePart = pathParts[0];
            String fieldNamePart = pathParts[1];
            try {
                Class<?> ctrClass = Class.forName(classNamePart);
                Field field = ctrClass.getField(fieldNamePart);
                // The value is converted with toString, so the field may hold a Uri or a String.
                mFullUri = field.get(null).toString();

            } catch (IllegalAccessException e) {
                throw new TableRuntimeException(this, "read fullUri from '" + mFullUri + "'", e);
            } catch (NoSuchFieldException e) {
                throw new TableRuntimeException(this, "read fullUri from '" + mFullUri + "'", e);
            } catch (ClassNotFoundException e) {
                throw new TableRuntimeException(this, "read fullUri from '" + mFullUri + "'", e);
            }
        }

        Map<Field, Column> fields = AnnotatedFields.getAnnotatedFields(tableClass, Object.class, Column.class);
        List<Map.Entry<Field, Column>> fieldToColumns = new ArrayList<Map.Entry<Field, Column>>(fields.entrySet());
        // Sorting by field name makes the column order, and with it the CREATE statement,
        // independent of the map's iteration order.
        Collections.sort(fieldToColumns, new FieldNameComparator(this));
        mMetaColumns = new ArrayList<MetaColumn>();
        Set<MetaColumn> columnSet = new HashSet<MetaColumn>();
        Set<String> columnNameSet = new HashSet<String>();

        for (Map.Entry<Field, Column> fieldToColumn : fieldToColumns) {
            MetaColumn c = new MetaColumn(this, fieldToColumn.getKey());
            if (c.isPrimaryKey() || c.isPrimaryKeyAutoIncrement()) {
                // If several fields are keys, the last one in name order is kept here, while the
                // move loop below puts the first one at index 0.
                primaryKeyColumn = c;
            }
            if (c.isSynchronizedIdColumn()) {
                rowIdColumn = c;
            }
            mMetaColumns.add(c);
            // The first check relies on MetaColumn.equals; the second catches two fields mapped to
            // the same column name.
            if (!columnSet.add(c)) {
                throw new RuntimeException("Table " + mTableName + " contains a duplicate column definition in field: " + c.getFieldName());
            }
            if (!columnNameSet.add(c.getColumnName())) {
                throw new RuntimeException("Table " + mTableName + " contains a duplicate column name: " + c.getColumnName());
            }
        }
        keyColumnsScanned = true;

        // The constructor lookup runs before the empty-column check, so a class lacking both
        // reports the missing constructor first.
        constructor = findNoArgConstructor(clazz);
        if (mMetaColumns.size() == 0) {
            throw new RuntimeException("Cannot read table information for class " + tableClass.getName() + ": it should have at least one DatabaseColumn annotation.");
        }
        // Moves only the first key column found and keeps the others in their relative order; for
        // example [a, b, _id] becomes [_id, a, b].
        for (int i = 0; i < mMetaColumns.size(); i++) {
            if (mMetaColumns.get(i).isPrimaryKey() || mMetaColumns.get(i).isPrimaryKeyAutoIncrement()) {
                MetaColumn c = mMetaColumns.remove(i);
                mMetaColumns.add(0, c);
                break;
            }
        }
    }

    /**
     * Used only by copy(), which fills in the fields itself.
     */
    private MetaTable() {
    }

    /**
     * Compares annotation-derived state and the column lists, but not mId, tableClass or the
     * runtime caches; hashCode uses the same fields, which keeps the two consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MetaTable that = (MetaTable) o;

        return mExternal == that.mExternal
                && mMayAlreadyExist == that.mMayAlreadyExist
                && mFtsEnabled == that.mFtsEnabled
                && (mFullUri == null ? that.mFullUri == null : mFullUri.equals(that.mFullUri))
                && (mMetaColumns == null ? that.mMetaColumns == null : mMetaColumns.equals(that.mMetaColumns))
                && (mTableClassName == null ? that.mTableClassName == null : mTableClassName.equals(that.mTableClassName))
                && (mTableName == null ? that.mTableName == null : mTableName.equals(that.mTableName));
    }

    @Override
    public int hashCode() {
        int result = mTableName != null ? mTableName.hashCode() : 0;
        result = 31 * result + (mFullUri != null ? mFullUri.hashCode() : 0);
        result = 31 * result + (mMayAlreadyExist ? 1 : 0);
        result = 31 * result + (mFtsEnabled ? 1 : 0);
        result = 31 * result + (mExternal ? 1 : 0);
        result = 31 * result + (mTableClassName != null ? mTableClassName.hashCode() : 0);
        result = 31 * result + (mMetaColumns != null ? mMetaColumns.hashCode() : 0);
        return result;
    }

    public static boolean hasTableAnnotation(Class<?> tableClass) {
        Table tableAnnotation = (Table) tableClass.getAnnotation(Table.class);
        return tableAnnotation != null;
    }

    /**
     * Builds a table without registering it; prepare runs only prepareColumns, leaving
     * resolveRelations and buildSortedColumns to the caller.
     */
    public static <T> MetaTable<T> createTable(Class<T> clazz, boolean prepare) {
        MetaTable<T> metaTable = new MetaTable<T>(clazz);
        if (prepare) {
            metaTable.prepareColumns();
        }
        return metaTable;
    }

    /**
     * Returns an unowned MetaColumn for the first key field in the map's iteration order, or null
     * when there is none; unlike the constructor, it runs none of the table checks.
     */
    public static synchronized MetaColumn findKeyColumn(Class<?> clazz) {
        clazz.getAnnotation(Table.class);
        Map<Field, Column> found = AnnotatedFields.getAnnotatedFields(clazz, Object.class, Column.class);

        for (Map.Entry<Field, Column> entry : found.entrySet()) {
            Column columnAnnotation = entry.getValue();
            if (columnAnnotation.primaryKey() || columnAnnotation.primaryKeyAutoIncrement()) {
                return new MetaColumn(null, entry.getKey());
            }
        }
        return null;
    }

    /**
     * setAccessible lets a private constructor be used; a SecurityException or a missing
     * constructor becomes a RuntimeException naming the class.
     */
    private Constructor<T> findNoArgConstructor(Class<T> clazz) {
        try {
            Constructor<T> noArgConstructor = clazz.getDeclaredConstructor();
            noArgConstructor.setAccessible(true);
            return noArgConstructor;
        } catch (SecurityException e) {
            throw new RuntimeException("Cannot read table information for class " + tableClass.getName() + ": the constructor method which takes zero parameters is not accessible.");
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Cannot read table information for class " + tableClass.getName() + ": it should have a constructor method which takes zero parameters.");
        }
    }

    /**
     * Every reflection failure, including an exception thrown inside the class's constructor, is
     * rethrown wrapped in a RuntimeException.
     */
    public T newInstance() {
        if (constructor == null) {
            constructor = findNoArgConstructor(getTableClass());
        }

        try {
            return constructor.newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Searches only parent and children columns and returns null when none matches;
     * getRelationName() is dereferenced for each of them, so it must be non-null for relation
     * columns.
     */
    public MetaColumn getRelationColumn(String relationName) {
        for (MetaColumn column : selectColumns(EnumSet.of(ColumnTypes.RELATION_COLUMN))) {
            if (column.getRelationName().equals(relationName)) {
                return column;
            }
        }
        return null;
    }

    public String getTableClassName() {
        return mTableClassName;
    }

    public List<MetaColumn> getSortedColumns() {
        return sortedColumns;
    }

    /**
     * Takes the parent, key and other columns, but not children columns, and puts the longest
     * column names first.
     */
    public void buildSortedColumns() {
        sortedColumns = new ArrayList<MetaColumn>(selectColumns(EnumSet.of(ColumnTypes.PARENT, ColumnTypes.PRIMARY_KEY, ColumnTypes.OTHER)));
        Collections.sort(sortedColumns, new ColumnNameLengthComparator(this));
    }

    /**
     * Each column falls into exactly one category, tested in the order children, parent, key,
     * other, and RELATION_COLUMN matches both children and parent. For example, {PRIMARY_KEY}
     * selects nothing for a key column that is also a parent column, because the parent branch
     * wins. The result is a new list in mMetaColumns order.
     */
    public List<MetaColumn> selectColumns(EnumSet<ColumnTypes> types) {
        LinkedList<MetaColumn> selectedColumns = new LinkedList<MetaColumn>();
        for (MetaColumn column : mMetaColumns) {
            boolean shouldBeAdded = false;
            if (column.isChildrenColumn()) {
                if (types.contains(ColumnTypes.CHILDREN) || types.contains(ColumnTypes.RELATION_COLUMN)) {
                    shouldBeAdded = true;
                }
            } else if (column.isParentColumn()) {
                if (types.contains(ColumnTypes.PARENT) || types.contains(ColumnTypes.RELATION_COLUMN)) {
                    shouldBeAdded = true;
                }
            } else if (column.isPrimaryKey() || column.isPrimaryKeyAutoIncrement()) {
                if (types.contains(ColumnTypes.PRIMARY_KEY)) {
                    shouldBeAdded = true;
                }
            } else {
                if (types.contains(ColumnTypes.OTHER)) {
                    shouldBeAdded = true;
                }
            }
            if (shouldBeAdded) {
                selectedColumns.add(column);
            }
        }
        return selectedColumns;
    }

    /**
     * The last match wins for both fields, the same as in the constructor's loop.
     */
    private void findKeyColumns() {
        for (MetaColumn column : mMetaColumns) {
            if (column.isPrimaryKey() || column.isPrimaryKeyAutoIncrement()) {
                primaryKeyColumn = column;
            }
            if (column.isSynchronizedIdColumn()) {
                rowIdColumn = column;
            }
        }
        keyColumnsScanned = true;
    }


    /**
     * Returns null when no column is a synchronized id column.
     */
    public MetaColumn getRowIdColumn() {
        if (!keyColumnsScanned) {
            findKeyColumns();
        }
        return rowIdColumn;
    }

    public MetaColumn getPrimaryKeyColumn() {
        if (!keyColumnsScanned) {
            findKeyColumns();
        }
        return primaryKeyColumn;
    }

    public List<MetaColumn> getMetaColumns() {
        return mMetaColumns;
    }

    /**
     * Replaces the list as given; the cached key columns and sortedColumns keep the values from
     * the previous list.
     */
    public void setMetaColumns(List<MetaColumn> metaColumns) {
        mMetaColumns = metaColumns;
    }

    /**
     * An FTS table yields "CREATE VIRTUAL TABLE name USING fts3 (...);" and any other table
     * "CREATE TABLE name (...);".
     */
    public String buildCreateStatement() {
        StringBuilder sql = new StringBuilder();

        sql.append("CREATE ");

        if (mFtsEnabled) {
            sql.append("VIRTUAL ");
        }
        sql.append("TABLE ");
        sql.append(mTableName);

        if (mFtsEnabled) {
            sql.append(" USING fts3");
        }
        sql.append(" (");
        sql.append(buildColumnDefinitions());
        sql.append(");");
        return sql.toString();
    }

    /**
     * Returns CREATE INDEX SQL from getCreateIndexSql for each indexed parent column, not column
     * names.
     */
    public List<String> getParentKeyNames() {
        List<String> parentColumnDefinitions = new ArrayList<String>();
        for (MetaColumn column : selectColumns(EnumSet.of(ColumnTypes.PARENT))) {
            if (column.isIndexed()) {
                parentColumnDefinitions.add(column.getCreateIndexSql());
            }
        }
        return parentColumnDefinitions;
    }

    /**
     * Includes only columns with flag value 2 set. Children columns are skipped because
     * buildColumnDefinitions gives them no SQL column, and each column of data type 8 also adds
     * its time-zone companion column.
     */
    public String[] getProjection() {
        List<String> projection = new ArrayList<String>();
        for (MetaColumn metaColumn : mMetaColumns) {
            if ((metaColumn.getFlags() & 2) != 0) {
                if (!metaColumn.isChildrenColumn()) {
                    projection.add(metaColumn.getColumnName());
                }
                if (metaColumn.getDataType() == 8) {
                    projection.add(TimeZoneUtils.timeZoneKey(metaColumn.getColumnName()));
                }
            }
        }
        String[] array = projection.toArray(new String[projection.size()]);
        return array;
    }

    /**
     * Unlike getProjection, this ignores flags: every non-children column and every time-zone
     * companion is qualified, so prefix "t" gives "t._id".
     */
    public String[] getProjectionWithPrefix(String prefix) {
        List<String> projection = new ArrayList<String>();
        for (MetaColumn metaColumn : mMetaColumns) {
            if (!metaColumn.isChildrenColumn()) {
                projection.add(prefix + "." + metaColumn.getColumnName());
            }
            if (metaColumn.getDataType() == 8) {
                projection.add(prefix + "." + TimeZoneUtils.timeZoneKey(metaColumn.getColumnName()));
            }
        }
        String[] array = projection.toArray(new String[projection.size()]);
        return array;
    }

    public String getTableName() {
        return mTableName;
    }

    public Class<T> getTableClass() {
        return tableClass;
    }

    /**
     * Matches the Java field name, not the SQL column name, and returns null when nothing matches.
     */
    public MetaColumn findColumnByName(String columnName) {
        for (MetaColumn metaColumn : mMetaColumns) {
            if (columnName.equals(metaColumn.getFieldName())) {
                return metaColumn;
            }
        }
        return null;
    }

    /**
     * External tables take the authority from their fullUri, all others from the shared
     * ProviderConfig.
     */
    public String getAuthority2() {
        if (mExternal) {
            return Uri.parse(mFullUri).getAuthority();
        } else {
            return ProviderConfig.getInstance().getAuthority();
        }
    }

    public Uri getContentUri() {
        return Uri.parse(getUriBase());
    }

    /**
     * The key is URL-encoded as UTF-8, so the key "a b" yields ".../a+b"; every Java platform
     * supports UTF-8, so the catch branch cannot run.
     */
    public Uri getUriForKey(String id) {
        StringBuilder uriBuilder = new StringBuilder();
        uriBuilder.append(getUriBase()).append("/");
        try {
            uriBuilder.append(URLEncoder.encode(id, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Impossible fatal error.", e);
        }
        return Uri.parse(uriBuilder.toString());
    }

    /**
     * Returns null for a null object or an empty key value; otherwise the key is converted with
     * ValueUtils.toDbString and encoded like getUriForKey. Any non-null object needs the table to
     * have a key column, because getPrimaryKeyColumn() is dereferenced.
     */
    public Uri getUriForValue(Object object) {
        Object id = null;
        if ((object != null)) {
            id = getPrimaryKeyColumn().getFieldValue(object);
        }
        if ((object != null) && !ValueUtils.isEmptyValue(id)) {
            StringBuilder uriBuilder = new StringBuilder();
            uriBuilder.append(getUriBase()).append("/");
            try {
                uriBuilder.append(URLEncoder.encode(ValueUtils.toDbString(id), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException("Impossible fatal error.", e);
            }
            return Uri.parse(uriBuilder.toString());
        } else {
            return null;
        }
    }

    public boolean getMayAlreadyExist() {
        return mMayAlreadyExist;
    }

    public boolean isExternal() {
        return mExternal;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }


    /**
     * Copies the annotation-derived fields and makes new lists holding the same MetaColumn
     * objects; the constructor, sorted columns, key-column cache and useTableNameInUri are not
     * carried over and start unset.
     */
    public MetaTable<T> copy() {
        MetaTable<T> table = new MetaTable<T>();
        table.mId = this.mId;
        table.mTableName = this.mTableName;
        table.tableClass = this.tableClass;
        table.mTableClassName = this.mTableClassName;
        table.mExternal = this.mExternal;
        table.mFullUri = this.mFullUri;
        table.mMayAlreadyExist = this.mMayAlreadyExist;
        table.mFtsEnabled = this.mFtsEnabled;
        table.mMetaColumns = new ArrayList<MetaColumn>(this.mMetaColumns);
        table.mRelatedColumns = mRelatedColumns == null ? null : new ArrayList<MetaColumn>(mRelatedColumns);
        return table;
    }

    public String getUriString(boolean preferClass) {
        String uriString;
        if (mFullUri.length() > 0) {
            uriString = mFullUri;
        } else {
            StringBuilder uriBuilder = new StringBuilder();
            uriBuilder.append("content://");
            uriBuilder.append(ProviderConfig.getInstance().getAuthority());
            uriBuilder.append("/");
            if (preferClass) {
                uriBuilder.append(tableClass.getName());
            } else {
                uriBuilder.append(mTableName);
            }
            uriString = uriBuilder.toString();
        }
        return uriString;
    }

    /**
     * Lets each column resolve its related parent; this must run on all tables before any
     * resolveRelations call, as initializeTables ensures.
     */
    void prepareColumns() {
        for (MetaColumn metaColumn : mMetaColumns) {
            metaColumn.resolveRelatedParent();
        }
    }

    /**
     * For each parent column without a related children column, an indexed one fails and any other
     * gets a synthesized children column appended to the related table. Collecting and appending
     * happen in separate loops, so no list is changed while mMetaColumns is being iterated, which
     * matters when a table relates to itself.
     */
    void resolveRelations() {
        List<MetaColumn> indirectMetaColumns = new ArrayList<MetaColumn>();
        // Resolve relations, collect indirect children columns
        for (MetaColumn metaColumn : mMetaColumns) {
            if (metaColumn.isParentColumn()) {
                if (metaColumn.getRelatedColumn() == null) {
                    if (metaColumn.isIndexed()) {
                        throw new RuntimeException("Cannot read table information for class "
                                + tableClass.getName() + ": field "
                                + metaColumn.getFieldName()
                                + " has no related children column in the related class. " +
                                "You should add the children field of type List<"
                                + tableClass.getSimpleName()
                                + "> to the  class " + metaColumn.getFieldType().getName() + " " +
                                "or set isComplementedByChildrenColumn to false");
                    } else {
                        indirectMetaColumns.add(metaColumn);
                    }
                }
            }
        }
        for (MetaColumn indirectMetaColumn : indirectMetaColumns) {
            MetaColumn childColumn = indirectMetaColumn.toChildColumn();
            indirectMetaColumn.getRelatedTable().mMetaColumns.add(childColumn);
        }
    }

    boolean isTemporary() {
        return temporary;
    }

    void setUseTableNameInUri(boolean value) {
        useTableNameInUri = value;
    }

    /**
     * Children columns get no SQL column. Each column of data type 8 is followed by a TEXT
     * time-zone column, so columns a and b, where b has data type 8, give "defA, defB, tzB TEXT".
     */
    private String buildColumnDefinitions() {
        StringBuilder sql = new StringBuilder();
        ArrayList<MetaColumn> list = new ArrayList<MetaColumn>();
        for (MetaColumn column : mMetaColumns) {
            if (!column.isChildrenColumn()) {
                list.add(column);
            }
        }
        // The separator starts empty, so the first definition has no leading comma.
        String appender = "";
        for (MetaColumn column : list) {
            sql.append(appender).append(column.getColumnDefinition());
            appender = ", ";
            if (column.getDataType() == 8) {
                String timezoneColumn = TimeZoneUtils.timeZoneKeyFormatted(column.getColumnName(), true);
                sql.append(", ").append(timezoneColumn).append(" TEXT");
            }
        }
        return sql.toString();
    }

    /**
     * The class name is the default URI path; the table name is used only after
     * markUseTableNameInUri.
     */
    private String getUriBase() {
        return getUriString(!useTableNameInUri);
    }

    /**
     * True only when the sole column is an auto-increment key. Reads the key column through
     * getPrimaryKeyColumn(), which scans if needed.
     */
    public boolean hasOnlyKeyColumn() {
        MetaColumn keyColumn = getPrimaryKeyColumn();
        return keyColumn != null && keyColumn.isPrimaryKeyAutoIncrement() && mMetaColumns.size() == 1;
    }

    public boolean isTemporaryTable() {
        return temporary;
    }
}
