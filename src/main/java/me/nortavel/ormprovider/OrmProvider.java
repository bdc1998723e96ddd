/*
 * Serves ORM-mapped SQLite tables through Android's ContentProvider interface: onCreate reads the
 * configured classes into MetaTable metadata and registers URI patterns whose match codes encode
 * either a table index plus an offset or a generic class-name form (1002–1007). Each CRUD entry
 * point first takes a provider-wide cooperative lock with acquireLock, resolves the target table
 * from the match code, runs the SQLite call under dbMonitor, releases the lock, then sends change
 * notifications. Tables reached by a fully qualified class name are resolved lazily by
 * resolveTable, which may migrate them and register them in tableClasses. Nested '>' paths become
 * chains of JOINs in queryNested, and the __meta_table/__meta_column rows are rebuilt from the
 * configured classes after database creation or upgrade.
 */
package me.nortavel.ormprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.nortavel.ormprovider.util.ArrayUtils;
import me.nortavel.ormprovider.util.LogUtils;
import me.nortavel.ormprovider.util.StringUtils;
import me.nortavel.ormprovider.util.ProviderConfig;
import me.nortavel.ormprovider.util.TableMigrator;
import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormprovider.parsing.RowParser;
import me.nortavel.ormprovider.parsing.ValueUtils;

/**
 * Clients that need several calls to run as one block prefix each URI with "!/<blockId>_<tag>/";
 * while a block owns the lock, requests from any other block wait in acquireLock, and ownership
 * ends only when a delete on "system/lock/release/<blockId>_<tag>" leaves lockedIds empty.
 * Requests without the prefix share the block "common_lock" and release their tag themselves when
 * the call ends.
 */
public abstract class OrmProvider<D extends ProviderConfig> extends ContentProvider {

    /**
     * Guards lockOwner, lockedIds and pendingLocks, and is the object waiting requests block on
     * until releaseLock calls notifyAll.
     */
    final Object lockMonitor = new Object();
    /**
     * Held around the provider's CRUD SQLite calls and the bulk transactions so they do not
     * interleave on the shared database handle.
     */
    private final Object dbMonitor = new Object();
    private UriMatcher uriMatcher;
    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;
    /**
     * Registered tables in configuration order; a table's position here is the base of its URI
     * match codes, so the list must not be reordered after onCreate.
     */
    protected List<MetaTable<?>> tables;
    /**
     * Maps table name to its mapped class; wrapped in a synchronized map because resolveTable adds
     * entries while requests are running.
     */
    protected Map<String, Class<?>> tableClasses;
    /**
     * Tags that currently hold the lock for lockOwner, each with its request time in milliseconds;
     * ownership can only be cleared once this map is empty.
     */
    final LinkedHashMap<String, Long> lockedIds = new LinkedHashMap<String, Long>();
    /**
     * Waiting requests grouped by blockId, then tag to request time; insertion order decides which
     * block releaseLock wakes next, and a tag keeps waiting while its block's entry is present.
     */
    private final LinkedHashMap<String, HashMap<String, Long>> pendingLocks = new LinkedHashMap<String, HashMap<String, Long>>();
    /**
     * blockId of the current lock holder, or null when the lock is free; written only while
     * holding lockMonitor.
     */
    volatile String lockOwner;

    public static final String DEFAULT_TAG = null;

    /**
     * Set in onCreate and cleared in shutdown.
     */
    boolean running;

    /**
     * Entry point for schema upgrades; it delegates to the protected performUpgrade so subclasses
     * can replace the strategy without changing this call.
     */
    public void onDatabaseUpgrade(DatabaseHelper dbHelper, SQLiteDatabase database, int oldVersion, int newVersion) {
        performUpgrade(dbHelper, database, oldVersion, newVersion);
    }

    /**
     * Default strategy drops and then recreates the tables through dbHelper, in that order;
     * override it to handle version changes differently.
     */
    protected void performUpgrade(DatabaseHelper dbHelper, SQLiteDatabase database, int oldVersion, int newVersion) {
        dbHelper.dropTables(database);
        dbHelper.createTables(database);
    }

    /**
     * Reconciles the stored schema description with the configured classes inside one transaction:
     * existing __meta_table rows and their __meta_column rows are loaded, then each table name is
     * classified as common, removed or added and written back accordingly. Any exception rolls
     * back every meta change because setTransactionSuccessful is reached only at the end.
     */
    public void syncMetaAfterUpgrade(int oldVersion, int newVersion, DatabaseHelper dbHelper, SQLiteDatabase database) {
        Log.i("OrmProvider", "Beginning post-upgrade meta synchronization");
        RowParser metaTableParser = RowParser.getParser(MetaTable.class);
        RowParser metaColumnParser = RowParser.getParser(MetaColumn.class);

        List<MetaTable<?>> oldTables = new ArrayList<MetaTable<?>>();
        database.beginTransaction();
        try {
            Cursor cursor = database.query("__meta_table", null, null, null, null, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    MetaTable<?> table = (MetaTable<?>) metaTableParser.fromCursor(cursor);
                    oldTables.add(table);
                }
            } finally {
                cursor.close();
            }
            // Columns are attached by a second query per table, matching the mMetaTable column
            // against the table's stored id.
            for (MetaTable<?> oldTable : oldTables) {
                oldTable.setMetaColumns(new ArrayList<MetaColumn>());
                Cursor c = database.query("__meta_column", null, "mMetaTable = ?", new String[]{Long.toString(oldTable.getId())}, null, null, null);
                try {
                    while (c.moveToNext()) {
                        MetaColumn column = (MetaColumn) metaColumnParser.fromCursor(c);
                        oldTable.getMetaColumns().add(column);
                    }
                } finally {
                    c.close();
                }
            }
            // Keyed by table name, which is the identity used to decide whether a table was kept,
            // removed or added; row ids play no part in the classification.
            Map<String, MetaTable<?>> oldTablesMap = new HashMap<String, MetaTable<?>>();
            Map<String, MetaTable<?>> newTablesMap = new HashMap<String, MetaTable<?>>();
            for (MetaTable<?> table : oldTables) {
                oldTablesMap.put(table.getTableName(), table);
            }
            for (Class<?> clazz : ProviderConfig.getInstance().getClasses()) {
                MetaTable<?> newTable = MetaTable.getTable(clazz);
                newTablesMap.put(newTable.getTableName(), newTable);
            }
            // Example: old {A, B} and new {B, C} give common {B}, removed {A} and added {C}.
            Set<String> commonTablesNames = new HashSet<String>(newTablesMap.keySet());
            commonTablesNames.retainAll(oldTablesMap.keySet());
            for (String tableName : commonTablesNames) {
                MetaTable<?> oldTable = oldTablesMap.get(tableName);
                MetaTable<?> newTable = newTablesMap.get(tableName);
                // Equal definitions are left untouched; otherwise the new definition takes over
                // the stored id so the existing meta row is updated rather than a second one
                // created.
                if (!newTable.equals(oldTable)) {
                    newTable.setId(oldTable.getId());
                    List<MetaColumn> newColumns = newTable.getMetaColumns();
                    List<MetaColumn> oldColumns = oldTable.getMetaColumns();
                    // Column rows are replaced as a whole: every row for the table is deleted and
                    // the new list inserted, rather than diffing column by column.
                    if (!newColumns.equals(oldColumns)) {
                        database.delete("__meta_column", "mMetaTable = ?", new String[]{Long.toString(oldTable.getId())});
                        for (MetaColumn column : newColumns) {
                            database.insertOrThrow("__meta_column", null, metaColumnParser.toContentValues(column, RowParser.Action.INSERT));
                        }
                    }
                    // Column lists are detached from both objects for the second comparison and
                    // the toContentValues call, then restored, so neither the check nor the
                    // written row involves the columns.
                    newTable.setMetaColumns((List<MetaColumn>) null);
                    oldTable.setMetaColumns((List<MetaColumn>) null);
                    if (!newTable.equals(oldTable)) {
                        database.update("__meta_table", metaTableParser.toContentValues(newTable, RowParser.Action.UPDATE), "_id = ?", new String[]{Long.toString(oldTable.getId())});
                    }
                    newTable.setMetaColumns(newColumns);
                    oldTable.setMetaColumns(oldColumns);
                    Log.d("OrmProvider", "Updated meta definition for table " + tableName);
                }
            }
            // Names present in the old meta but missing from the configuration.
            Set<String> deletedTablesNames = new HashSet<String>(oldTablesMap.keySet());
            deletedTablesNames.removeAll(newTablesMap.keySet());

            // Remove from meta all tables that are set to be deleted but actually don't exist
            Set<String> tablesDefinedInSqlite = new HashSet<String>();
            Cursor sqliteCursor = database.query(
                    "sqlite_master",
                    new String[]{"name"},
                    "type = ?",
                    new String[]{"table"},
                    null,
                    null,
                    null);
            try {
                while (sqliteCursor.moveToNext()) {
                    String sqliteTableName = sqliteCursor.getString(0);
                    tablesDefinedInSqlite.add(sqliteTableName);
                }
            } finally {
                sqliteCursor.close();
            }
            // Only removed tables that no longer exist in sqlite_master lose their meta rows; a
            // removed table whose SQLite table still exists keeps its meta definition. Example:
            // removed {A, D} with only D still in sqlite_master deletes the meta rows of A alone.
            Set<String> nonexistentButMarkedAsDeletedTables = new HashSet<String>(deletedTablesNames);
            nonexistentButMarkedAsDeletedTables.removeAll(tablesDefinedInSqlite);
            for (String oldTableName : nonexistentButMarkedAsDeletedTables) {
                MetaTable<?> oldTable = oldTablesMap.get(oldTableName);
                // Column rows are deleted before the table row they reference through mMetaTable.
                database.delete("__meta_column", "mMetaTable = ?", new String[]{Long.toString(oldTable.getId())});
                database.delete("__meta_table", "_id = ?", new String[]{Long.toString(oldTable.getId())});
                Log.d("OrmProvider", "Removed meta definition for table " + oldTableName);
            }

            Set<String> addedTablesNames = new HashSet<String>(newTablesMap.keySet());
            addedTablesNames.removeAll(oldTablesMap.keySet());

            for (String tableName : addedTablesNames) {
                MetaTable<?> newTable = newTablesMap.get(tableName);
                // The generated id is stored on the new definition before its columns are written,
                // the same order syncMetaAfterCreate uses.
                long tableId = database.insertOrThrow("__meta_table", null, metaTableParser.toContentValues(newTable, RowParser.Action.INSERT));
                newTable.setId(tableId);
                for (MetaColumn column : newTable.getMetaColumns()) {
                    database.insertOrThrow("__meta_column", null, metaColumnParser.toContentValues(column, RowParser.Action.INSERT));
                }
                Log.d("OrmProvider", "Added meta definition for table " + tableName);
            }
            // Commits only when every step above succeeded; endTransaction in finally rolls back
            // otherwise.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        Log.i("OrmProvider", "Finished post-upgrade meta synchronization");
    }

    /**
     * Writes the meta rows for every configured class into a freshly created database in one
     * transaction; insertOrThrow makes any failed insert abort and roll back the whole set.
     */
    public void syncMetaAfterCreate(DatabaseHelper dbHelper, SQLiteDatabase database) {
        Log.i("OrmProvider", "Beginning post-create meta synchronization");
        database.beginTransaction();
        try {
            RowParser metaTableParser = RowParser.getParser(MetaTable.class);
            RowParser metaColumnParser = RowParser.getParser(MetaColumn.class);

            for (Class<?> clazz : ProviderConfig.getInstance().getClasses()) {
                MetaTable<?> newTable = MetaTable.getTable(clazz);

                long id = database.insertOrThrow("__meta_table", null, metaTableParser.toContentValues(newTable, RowParser.Action.INSERT));
                // The generated id is set on the definition before its column rows are written.
                newTable.setId(id);
                for (MetaColumn column : newTable.getMetaColumns()) {
                    database.insertOrThrow("__meta_column", null, metaColumnParser.toContentValues(column, RowParser.Action.INSERT));
                    Log.d("OrmProvider", "Added meta definition for table " + newTable.getTableName());
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        Log.i("OrmProvider", "Finished post-create meta synchronization");
    }

    /**
     * Both the name and the version come from the ProviderConfig singleton, so initConfig must
     * have run before either is read.
     */
    public String getDatabaseName() {
        return ProviderConfig.getInstance().getDatabaseName();
    }

    public int getDatabaseVersion() {
        return ProviderConfig.getInstance().getVersion();
    }

    @Override
    public String getType(Uri uri) {
        boolean single = false;
        Class<?> tableClass;
        // Builds "vnd.android.cursor.item/vnd.<class>" only for single-row codes (1003 and table
        // index + 10000) and "vnd.android.cursor.dir/vnd.<class>" otherwise; class names come
        // either from registered metadata or from Class.forName on the path, which is wrapped in a
        // RuntimeException for unknown names.
        int match = uriMatcher.match(uri);
        switch (match) {
            case 1003:
            case 1004:
            case 1005: {
                List<String> pathSegments = uri.getPathSegments();
                // For "<class>/<id>", "<class>/_bulk_update" and "<class>/_bulk_delete" the class
                // name is the second-to-last segment; only 1003 describes a single row.
                String tableName = pathSegments.get(pathSegments.size() - 2);
                try {
                    tableClass = Class.forName(tableName);
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException("Class " + tableName + " not found", e);
                }
                single = match == 1003;
                break;
            }
            case 1006: {
                // The last segment is a '>'-separated path: the first element names the starting
                // table and each further element names a relation to follow. Example:
                // "Author>books" starts at Author and ends at the type that books points to.
                String[] pathSegments = uri.getLastPathSegment()
                                           .split(">");
                // A single element is looked up as a registered table name first and only then
                // loaded as a class name.
                if (pathSegments.length == 1) {
                    MetaTable<?> namedTable = findTableByName(pathSegments[0]);
                    if (namedTable == null) {
                        try {
                            tableClass = Class.forName(pathSegments[0]);
                        } catch (ClassNotFoundException e) {
                            throw new RuntimeException("Class " + pathSegments[0] + " not found", e);
                        }
                    } else {
                        tableClass = namedTable.getTableClass();
                    }
                    break;
                }
                String parentClassName = pathSegments[0];
                MetaTable<?> tbl = null;
                for (MetaTable<?> table : tables) {
                    if (table.getTableName()
                             .equals(parentClassName)) {
                        tbl = table;
                        break;
                    }
                }
                // For an unregistered start the path is walked by reflection over public fields
                // (getField): a List field contributes its first type argument, any other field
                // its declared type. Example: Author.books declared as List<Book> moves the walk
                // to Book.
                if (tbl == null) {
                    int i = 1;
                    try {
                        tableClass = Class.forName(parentClassName);
                    } catch (ClassNotFoundException e) {
                        throw new RuntimeException("Class " + pathSegments[0] + " not found", e);
                    }
                    try {
                        for (; i < pathSegments.length; i++) {
                            Class<?> listClass = List.class;
                            Field field = tableClass.getField(pathSegments[i]);
                            tableClass = listClass.isAssignableFrom(field.getType()) ? (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0] : field.getType();
                        }
                    } catch (NoSuchFieldException e) {
                        throw new RuntimeException("Field " + tableClass.getName() + "." + pathSegments[i] + " not found", e);
                    }
                    break;
                }
                // For a registered start the walk follows each named column's related table in the
                // metadata.
                for (int i = 1; i < pathSegments.length; i++) {
                    tbl = tbl.findColumnByName(pathSegments[i])
                             .getRelatedTable();
                }
                tableClass = tbl.getTableClass();
                break;
            }
            case 1007: {
                List<String> pathSegments = uri.getPathSegments();
                // "<class>/<key>/<path>": the class name sits third from the end, and the MIME
                // type uses this start class, not the end of the nested path.
                String tableName = pathSegments.get(pathSegments.size() - 3);
                try {
                    tableClass = Class.forName(tableName);
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException("Class " + tableName + " not found", e);
                }
                break;
            }
            default:
                // Per-table codes are decoded by subtracting the offset ranges from highest to
                // lowest, so the checks must stay in this order. Example: 40002 gives table index
                // 2 and then each '>' part of the last segment follows a relation; 10002 also
                // gives index 2 and marks a single row.
                if (match >= 40000) {
                    MetaTable<?> table = tables.get(match - 40000);
                    String[] pathSegments = uri.getLastPathSegment()
                                               .split(">");
                    for (String segment : pathSegments) {
                        table = table.findColumnByName(segment)
                                     .getRelatedTable();
                    }
                    tableClass = table.getTableClass();
                } else if (match >= 30000) {
                    tableClass = tables.get(match - 30000).getTableClass();
                } else if (match >= 20000) {
                    tableClass = tables.get(match - 20000).getTableClass();
                } else if (match >= 10000) {
                    tableClass = tables.get(match - 10000).getTableClass();
                    single = true;
                } else {
                    tableClass = tables.get(match).getTableClass();
                }
                break;
        }
        return "vnd.android.cursor." + (single ? "item" : "dir") + "/vnd." + tableClass.getName();
    }

    /**
     * Initializes the ProviderConfig singleton that every later step reads; onCreate calls it
     * before anything else, and subclasses can override it.
     */
    protected void initConfig() {
        ProviderConfig.initialize(getContext());
    }

    @Override
    public boolean onCreate() {
        running = true;
        initConfig();
        // In test configuration an existing database file is deleted at every start, so each run
        // begins from an empty database.
        if (ProviderConfig.getInstance().isTest()) {
            File dbfile = getContext().getDatabasePath(ProviderConfig.getInstance().getDatabaseName());
            if (dbfile.exists()) {
                dbfile.delete();
                Log.i("OrmProvider", "database started in test environment: database file is deleted, creating new database...");
            }
        }
        tables = new ArrayList<MetaTable<?>>();
        tableClasses = Collections.synchronizedMap(new HashMap<String, Class<?>>());
        for (Class<?> clazz : ProviderConfig.getInstance().getClasses()) {
            MetaTable<?> table = MetaTable.getTable(clazz);
            // Classes whose metadata has an empty table name are skipped, so they get no index, no
            // URI codes and no entry in tableClasses.
            if (!"".equals(table.getTableName())) {
                tables.add(table);
                tableClasses.put(table.getTableName(), table.getTableClass());
            }
        }
        // Per-table patterns are added before the generic '*' patterns; at each path level
        // UriMatcher tries children in the order they were added, so a registered table name
        // resolves to its own code rather than to 1003–1007.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        String authority = ProviderConfig.getInstance().getAuthority();
        // The release URI is handled only by delete, where its last segment must be
        // "<blockId>_<tag>".
        uriMatcher.addURI(authority, "system/lock/release/*", 1002);
        for (int i = 0; i < tables.size(); i++) {
            String prefix = "!/*/";
            MetaTable<?> table = tables.get(i);
            addTableUris(prefix, table, i);
        }
        // Generic forms address a table by fully qualified class name or a '>' path: 1006 for a
        // collection or nested path, 1004/1005 for bulk update/delete, 1003 for one row, 1007 for
        // nested rows under one key; each also exists behind the "!/<blockId>_<tag>/" lock prefix,
        // where 1003 needs a numeric key.
        uriMatcher.addURI(authority, "*", 1006);
        uriMatcher.addURI(authority, "!/*/" + "*", 1006);
        uriMatcher.addURI(authority, "*" + "/" + "_bulk_update", 1004);
        uriMatcher.addURI(authority, "!/*/" + "*" + "/" + "_bulk_update", 1004);
        uriMatcher.addURI(authority, "*" + "/" + "_bulk_delete", 1005);
        uriMatcher.addURI(authority, "!/*/" + "*" + "/" + "_bulk_delete", 1005);
        uriMatcher.addURI(authority, "*/*", 1003);
        uriMatcher.addURI(authority, "!/*/" + "*/#", 1003);
        uriMatcher.addURI(authority, "*/*/*", 1007);
        uriMatcher.addURI(authority, "!/*/" + "*/*/*", 1007);
        // Starts the cleaner thread for this provider; onCreate is the only caller.
        startCleanupThread();
        return true;
    }

    // Codes: table index for the collection, +10000 item, +20000 bulk update, +30000 bulk delete, +40000 nested path
    private void addTableUris(String prefix, MetaTable<?> table, int i) {
        String authority = ProviderConfig.getInstance().getAuthority();
        String tableName = table.getTableName();
        uriMatcher.addURI(authority, tableName, i);
        uriMatcher.addURI(authority, prefix + tableName, i);
        uriMatcher.addURI(authority, tableName + "/_bulk_update", i + 20000);
        uriMatcher.addURI(authority, prefix + tableName + "/_bulk_update", i + 20000);
        uriMatcher.addURI(authority, tableName + "/_bulk_delete", i + 30000);
        uriMatcher.addURI(authority, prefix + tableName + "/_bulk_delete", i + 30000);
        // The "_bulk_update" and "_bulk_delete" literals are added before this wildcard so those
        // segments keep their bulk codes instead of being taken as a row key.
        uriMatcher.addURI(authority, tableName + "/*", i + 10000);
        uriMatcher.addURI(authority, prefix + tableName + "/*", i + 10000);
        uriMatcher.addURI(authority, tableName + "/*/*", i + 40000);
        uriMatcher.addURI(authority, prefix + tableName + "/*/*", i + 40000);
    }

    private void startCleanupThread() {
        new AbandonedDataCleaner(this).start();
    }

    /**
     * Requires getDatabase to have run at least once, since database and dbHelper are dereferenced
     * without a null check; closes the current handle if open and takes a fresh writable one from
     * the same helper.
     */
    public void reopenDatabase() {
        if (database.isOpen())
            database.close();
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Creates the helper on first use, calling beforeOpenDatabase once just before that, and
     * reopens the writable database whenever it is missing or closed; the CRUD paths reach SQLite
     * through here.
     */
    public SQLiteDatabase getDatabase() {
        if (dbHelper == null) {
            beforeOpenDatabase();
            dbHelper = new DatabaseHelper(this);
        }
        if (database == null || !database.isOpen()) {
            database = dbHelper.getWritableDatabase();
        }
        return database;
    }

    /**
     * Hook for subclasses, run once before the helper is created; empty by default.
     */
    protected void beforeOpenDatabase() {

    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // For lock-prefixed URIs acquireLock returns null and the lock stays held until the
        // release URI is deleted; otherwise it returns "common_lock_<tag>" and the finally block
        // releases it. The same pattern is used by query, update, delete and bulkInsert.
        String tag = acquireLock(uri);
        MetaTable<?> table;
        long id;
        try {
            // Only 1006 (class name) and the plain collection codes are handled here; for the
            // latter the match code is the table index itself.
            if (uriMatcher.match(uri) == 1006) {
                table = resolveTable(uri.getLastPathSegment());
            } else {
                table = tables.get(uriMatcher.match(uri));
            }
            // insertOrThrow turns a failed insert into an SQLException, and the finally block
            // still releases the lock.
            synchronized (dbMonitor) {
                id = getDatabase().insertOrThrow(table.getTableName(), null, values);
            }
        } finally {
            if (tag != null) {
                releaseLock(tag);
            }
        }

        // Notification and logging run after the lock is released; the returned URI reuses the
        // request's last path segment, so a class-name request yields "<class>/<id>" and a
        // table-name request "<table>/<id>".
        if (id >= 0) {
            notifyUri(Uri.parse("content://" + ProviderConfig.getInstance().getAuthority() + "/" + table.getTableName()));
            logOperations("insert", table.getTableName(), values);
            return Uri.parse("content://" + ProviderConfig.getInstance().getAuthority() + "/" + uri.getLastPathSegment() + "/" + id);
        }
        return null;
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Acquired before matching so the whole query, including any migration triggered by
        // resolveTable, runs under the lock.
        String tag = acquireLock(uri);
        try {
            int match = uriMatcher.match(uri);
            Cursor cursor;
            MetaTable tbl;
            boolean single = false;
            boolean nested = false;
            String pathSegmentJoined = "";
            // Only prints a stack trace as a warning when more than 950 arguments are passed; the
            // query still runs.
            if (selectionArgs != null && selectionArgs.length > 950) {
                new Exception(String.format("to many arguments in %s, %s", uri, this.toString(), selection)).printStackTrace();
            }
            // The branches pick the table and two flags: single means the URI carries a row key,
            // nested means a relation path is joined from that table. Example: "Note/42/tags"
            // (1007) is single and nested with path "tags"; "Note>tags" (1006) is nested only.
            if (match == 1007) {
                List<String> pathSegments = uri.getPathSegments();
                String tableName = pathSegments.get(pathSegments.size() - 3);
                tbl = resolveTable(tableName);
                pathSegmentJoined = uri.getLastPathSegment();
                single = true;
                nested = true;
            } else if (match == 1003) {
                List<String> pathSegments = uri.getPathSegments();
                String tableName = pathSegments.get(pathSegments.size() - 2);
                tbl = resolveTable(tableName);
                single = true;
            } else if (match == 1006) {
                String s = uri.getLastPathSegment();
                String[] pathSegments = s.split(">");
                // With a '>' path the first element is the start table (registered name, else
                // class name) and the rest, rejoined with '>', is the relation path handed to
                // queryNested.
                if (pathSegments.length != 1) {
                    String parentClassName = pathSegments[0];
                    tbl = null;
                    for (MetaTable<?> table : tables) {
                        if (table.getTableName()
                                 .equals(parentClassName)) {
                            tbl = table;
                            break;
                        }
                    }
                    if (tbl == null) {
                        tbl = resolveTable(pathSegments[0]);
                    }
                    pathSegmentJoined = StringUtils.join(Arrays.asList(pathSegments)
                                                               .subList(1, pathSegments.length)
                                                               .toArray(), '>');
                    nested = true;
                } else {
                    tbl = resolveTable(pathSegments[0]);
                }
            } else if (match >= 40000) {
                tbl = tables.get(match - 40000);
                pathSegmentJoined = uri.getLastPathSegment();
                single = true;
                nested = true;
            } else if (match >= 10000) {
                tbl = tables.get(match - 10000);
                single = true;
            } else {
                tbl = tables.get(match);
            }
            logSelectionArgs("query", tbl.getTableName(), selectionArgs);
            if (nested) {
                if (!single) {
                    // Without a key the whole joined set is returned and notifications are tied to
                    // the start table's content URI.
                    cursor = queryNested(tbl, pathSegmentJoined, projection, selection, selectionArgs, sortOrder);
                    cursor.setNotificationUri(getContext().getContentResolver(), tbl.getContentUri());
                } else {
                    // The key is the second-to-last segment passed through URLDecoder. Example:
                    // "Note/42/tags" gives key "42" and the selection "[/0].<pk> = ? AND
                    // (<selection>)", with the key passed alongside the caller's arguments through
                    // ArrayUtils.append.
                    String parentValue = uri.getPathSegments()
                                                     .get(uri.getPathSegments()
                                                             .size() - 2);
                    try {
                        parentValue = URLDecoder.decode(parentValue, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        throw new RuntimeException("Impossible fatal exception", e);
                    }
                    StringBuilder idSelectionBuilder = new StringBuilder();
                    // [/0] is the alias queryNested gives the start table, so the key filters the
                    // start row while the result columns come from the end of the path.
                    idSelectionBuilder.append("[/0].")
                                      .append(tbl.getPrimaryKeyColumn()
                                                 .getColumnName())
                                      .append(" = ?");
                    if (selection != null) {
                        idSelectionBuilder.append(" AND (")
                                          .append(selection)
                                          .append(')');
                    }
                    cursor = queryNested(tbl, pathSegmentJoined, projection, idSelectionBuilder.toString(), ArrayUtils.append(selectionArgs, parentValue), sortOrder);
                    // Notifications are tied to the start row's key URI, so changes reported for
                    // that row refresh this cursor.
                    cursor.setNotificationUri(getContext().getContentResolver(), tbl.getUriForKey(parentValue));
                }
            } else {
                if (single) {
                    // The key is the last segment passed through URLDecoder and matched against
                    // the primary-key column as a bound argument; the caller's selection and
                    // selectionArgs are not used on this path.
                    String cursorId = uri.getLastPathSegment();
                    try {
                        cursorId = URLDecoder.decode(cursorId, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        throw new RuntimeException("Impossible fatal exception", e);
                    }
                    // A trailing LIMIT clause in sortOrder is split off and passed as SQLite's
                    // limit argument. Example: "name LIMIT 10" gives orderBy "name" and limit
                    // "10".
                    String orderBy = stripLimitClause(sortOrder);
                    String limit = extractLimit(sortOrder);
                    // A null projection is replaced by the table's full projection.
                    if (projection == null) {
                        projection = tbl.getProjection();
                    }
                    synchronized (dbMonitor) {
                        cursor = getDatabase().query(tbl.getTableName(), projection, tbl.getPrimaryKeyColumn()
                                                                                        .getColumnName() + " = ?", new String[]{cursorId}, null, null, orderBy, limit);
                    }
                    cursor.setNotificationUri(getContext().getContentResolver(), tbl.getUriForKey(cursorId));

                } else {
                    String orderBy = stripLimitClause(sortOrder);
                    String limit = extractLimit(sortOrder);
                    if (projection == null) {
                        projection = tbl.getProjection();
                    }
                    synchronized (dbMonitor) {
                        cursor = getDatabase().query(tbl.getTableName(), projection, selection, selectionArgs, null, null, orderBy, limit);
                    }
                    cursor.setNotificationUri(getContext().getContentResolver(), tbl.getContentUri());
                }
            }
            // The cursor is returned while the finally block releases the lock, so the caller
            // reads its rows outside the lock.
            return cursor;
        } finally {
            if (tag != null) {
                releaseLock(tag);
            }
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String tag = acquireLock(uri);
        try {
            boolean singleUpdate = false;
            MetaTable<?> tbl;
            // 1003 and table index + 10000 update one row by its URL-decoded key; 1006 and plain
            // codes apply selection to the whole table.
            if (uriMatcher.match(uri) == 1003) {
                List<String> pathSegments = uri.getPathSegments();
                String tableName = pathSegments.get(pathSegments.size() - 2);
                tbl = resolveTable(tableName);
                singleUpdate = true;
            } else if (uriMatcher.match(uri) == 1006) {
                tbl = resolveTable(uri.getLastPathSegment());
            } else if (uriMatcher.match(uri) >= 10000) {
                tbl = tables.get(uriMatcher.match(uri) - 10000);
                singleUpdate = true;
            } else {
                tbl = tables.get(uriMatcher.match(uri));
            }
            int rows;
            if (singleUpdate) {
                String updateId = uri.getLastPathSegment();
                try {
                    updateId = URLDecoder.decode(updateId, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException("Impossible fatal exception", e);
                }
                synchronized (dbMonitor) {
                    rows = getDatabase().update(tbl.getTableName(), values, tbl.getPrimaryKeyColumn()
                                                                              .getColumnName() + " = ?", new String[]{updateId});
                }
                // A single-row update notifies the row URI "<table>/<key>" built from the decoded
                // key; a multi-row update notifies the collection URI.
                notifyUri(Uri.parse("content://" + ProviderConfig.getInstance().getAuthority() + "/" + tbl.getTableName() + "/" + updateId));
            } else {
                synchronized (dbMonitor) {
                    rows = getDatabase().update(tbl.getTableName(), values, selection, selectionArgs);
                }
                notifyUri(Uri.parse("content://" + ProviderConfig.getInstance().getAuthority() + "/" + tbl.getTableName()));
            }
            logOperations("update", tbl.getTableName(), values);
            return rows;
        } finally {
            if (tag != null) {
                releaseLock(tag);
            }
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rowsDeleted;
        int uriType = uriMatcher.match(uri);
        // Deleting "system/lock/release/<blockId>_<tag>" releases that tag instead of deleting
        // rows, takes no lock itself and always reports 1 row.
        if (uriType == 1002) {
            releaseLock(uri.getLastPathSegment());
            rowsDeleted = 1;
        } else {
            String tag = acquireLock(uri);
            try {
                boolean single = false;
                MetaTable<?> tbl;
                if (uriMatcher.match(uri) == 1003) {
                    List<String> pathSegments = uri.getPathSegments();
                    String tableName = pathSegments.get(pathSegments.size() - 2);
                    tbl = resolveTable(tableName);
                    single = true;
                } else if (uriMatcher.match(uri) == 1006) {
                    // A class-name last segment is first tried as a registered table name, and
                    // resolveTable then loads it as a class if needed.
                    tbl = findTableByName(uri.getLastPathSegment());
                    if (tbl == null) {
                        tbl = resolveTable(uri.getLastPathSegment());
                    }
                    single = false;
                } else if (uriMatcher.match(uri) >= 10000) {
                    tbl = tables.get(uriMatcher.match(uri) - 10000);
                    single = true;
                } else {
                    tbl = tables.get(uriMatcher.match(uri));
                }
                // Single deletes match the URL-decoded key against the primary key; otherwise
                // selection and selectionArgs go to SQLite unchanged, so a null selection deletes
                // every row.
                if (single) {
                    String singleId = uri.getLastPathSegment();
                    try {
                        singleId = URLDecoder.decode(singleId, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        throw new RuntimeException("Impossible fatal exception", e);
                    }
                    synchronized (dbMonitor) {
                        rowsDeleted = getDatabase().delete(tbl.getTableName(), tbl.getPrimaryKeyColumn()
                                                                                   .getColumnName() + " = ?", new String[]{singleId});
                    }
                } else {
                    synchronized (dbMonitor) {
                        rowsDeleted = getDatabase().delete(tbl.getTableName(), selection, selectionArgs);
                    }
                }
                // The collection URI is notified for both single and multi-row deletes.
                notifyUri(Uri.parse("content://" + ProviderConfig.getInstance().getAuthority() + "/" + tbl.getTableName()));
                logSelectionArgs("delete", tbl.getTableName(), selectionArgs);
            } finally {
                if (tag != null) {
                    releaseLock(tag);
                }
            }
        }
        return rowsDeleted;
    }

    /**
     * A null observer argument means no observer is excluded from the notification.
     */
    private void notifyUri(Uri uri) {
        getContext().getContentResolver()
                    .notifyChange(uri, null);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // Dispatches on URI code: generic 1005/1004 (class name second to last) delete or update
        // by row, 1006 inserts by class name, table codes in the 30000 and 20000 ranges delete or
        // update, and anything else is used as a plain table index for inserts. The range checks
        // must run from highest to lowest.
        int uriType = uriMatcher.match(uri);
        String tag = acquireLock(uri);
        try {
            int rowsUpdated;
            MetaTable<?> tbl;
            if (uriType == 1005) {
                tbl = resolveTable(uri.getPathSegments()
                                               .get(uri.getPathSegments()
                                                       .size() - 2));
                rowsUpdated = bulkDeleteRows(tbl, values);
            } else if (uriType == 1004) {
                tbl = resolveTable(uri.getPathSegments()
                                               .get(uri.getPathSegments()
                                                       .size() - 2));
                rowsUpdated = bulkUpdateRows(tbl, values);
            } else if (uriType == 1006) {
                tbl = resolveTable(uri.getLastPathSegment());
                rowsUpdated = bulkInsertRows(tbl, values);
            } else if (uriType >= 30000) {
                tbl = tables.get(uriType - 30000);
                rowsUpdated = bulkDeleteRows(tbl, values);
            } else if (uriType >= 20000) {
                tbl = tables.get(uriType - 20000);
                rowsUpdated = bulkUpdateRows(tbl, values);
            } else {
                tbl = tables.get(uriType);
                rowsUpdated = bulkInsertRows(tbl, values);
            }
            // One collection notification covers the whole batch.
            notifyUri(Uri.parse("content://" + ProviderConfig.getInstance().getAuthority() + "/" + tbl.getTableName()));

            return rowsUpdated;
        } finally {
            if (tag != null) {
                releaseLock(tag);
            }
        }
    }

    @Override
    public void shutdown() {
        // Goes through getDatabase, opening the database if needed just to close it, then marks
        // the provider as not running.
        getDatabase().close();
        running = false;
    }

    // Joins the tables along the '>'-separated path; aliases are [/0] for the root table, [/1], [/2]... for the joined ones
    protected Cursor queryNested(MetaTable tbl, String nestedTables, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A null path yields no joins and depth 0, so the query reads the start table alone under
        // alias [/0].
        String[] path;
        if (nestedTables == null) {
            path = new String[0];
        } else {
            path = nestedTables.split(">");
        }
        String[] joins = new String[path.length];
        int i = 0;
        MetaTable current = tbl;
        // Each step joins the next table under alias [/i+1]. If the named column is the parent
        // side, current's column is matched to the joined table's primary key; otherwise current's
        // primary key is matched to the related column. Example: "Note>tags" with a child-side
        // column gives "JOIN Tag as [/1] ON [/0].<pk> = [/1].<fk>".
        while (i < path.length) {
            MetaColumn column = current.findColumnByName(path[i]);
            MetaColumn relatedColumn = column.getRelatedColumn();
            MetaTable joinedTable = relatedColumn.getMetaTable();
            if (column.isParentColumn()) {
                relatedColumn = joinedTable.getPrimaryKeyColumn();
            } else {
                column = current.getPrimaryKeyColumn();
            }
            // Format arguments: 1 current column, 2 joined table, 3 joined column, 4 current
            // alias, 5 joined alias; square brackets are SQLite identifier quoting, so "[/1]" is a
            // legal alias.
            joins[i] = String.format("JOIN %2$s as %5$s ON %4$s.%1$s = %5$s.%3$s", column.getColumnName(), joinedTable.getTableName(),
                    relatedColumn.getColumnName(), "[/" + i + "]", "[/" + (i + 1) + "]");
            i++;
            current = joinedTable;
        }
        // After the loop, current is the table at the end of the path and depth is its alias
        // number.
        int depth = path.length;
        String[] columns;
        boolean count;
        if (projection == null) {
            columns = null;
            count = false;
        } else {
            // Exactly the projection {"count(*) as _COUNT"} switches to count mode; any other
            // projection has "<endTable>." prefixes rewritten to the end alias. Example:
            // "Tag.name" becomes "[/1].name" at depth 1.
            count = projection.length == 1 && projection[0].equals("count(*) as _COUNT");
            if (count) {
                columns = null;
            } else {
                columns = new String[projection.length];
                for (int j = 0; j < projection.length; j++) {
                    columns[j] = projection[j].replace(current.getTableName() + ".", "[/" + depth + "].");
                }
            }
        }
        String orderBy = stripLimitClause(sortOrder);
        String limit = extractLimit(sortOrder);
        StringBuilder orderBuilder = new StringBuilder();
        // Each comma-separated ORDER BY part is prefixed with the end alias at the first end-table
        // column name it contains as a substring; parts with no such column are kept as written.
        if (orderBy != null) {
            String[] orderParts = orderBy.split(",");
            for (int j = 0; j < orderParts.length; j++) {
                String part = orderParts[j];
                for (MetaColumn column : (List<MetaColumn>) current.getMetaColumns()) {
                    String columnName = column.getColumnName();
                    if (part.contains(columnName)) {
                        part = part.replace(columnName, "[/" + depth + "]." + columnName);
                        break;
                    }
                }
                orderBuilder.append(part);
                if (j + 1 < orderParts.length) {
                    orderBuilder.append(",");
                }
            }
            orderBy = orderBuilder.toString();
        }
        StringBuilder sql = new StringBuilder();
        // Count mode wraps "SELECT DISTINCT [/depth].*" in an outer "SELECT count(*) as _COUNT
        // FROM (...)", so the count is of distinct end rows; the closing parenthesis is added
        // after LIMIT.
        if (count) {
            sql.append(String.format("SELECT %s FROM (SELECT DISTINCT", "count(*) as _COUNT"));
            columns = new String[]{String.format("[/%d].*", Integer.valueOf(depth))};
        } else {
            // DISTINCT collapses duplicates that joins produce when several paths reach the same
            // end row; with no columns given, the end table's projection is prefixed with its
            // alias.
            sql.append("SELECT DISTINCT");
            if (columns == null || columns.length == 0) {
                columns = current.getProjectionWithPrefix("[/" + depth + "]");
            }
        }
        String separator = " ";
        for (String column : columns) {
            sql.append(separator);
            sql.append(column);
            separator = ", ";
        }
        sql.append(" FROM ");
        sql.append(tbl.getTableName());
        sql.append(" as [/0]");
        for (String join : joins) {
            sql.append(" ");
            sql.append(join);
        }
        // selection is appended verbatim, so callers must qualify columns with the aliases, [/0]
        // for the start table and [/depth] for the end.
        if (selection != null && !selection.isEmpty()) {
            sql.append(" WHERE ");
            sql.append(selection);
        }
        if (orderBy != null && !orderBy.isEmpty()) {
            sql.append(" ORDER BY ");
            sql.append(orderBy);
        }
        // limit is appended raw, for example "10 OFFSET 20" or "10, 20".
        if (limit != null) {
            sql.append(" LIMIT ");
            sql.append(limit);
        }
        if (count) {
            sql.append(")");
        }
        synchronized (dbMonitor) {
            return getDatabase().rawQuery(sql.toString(), selectionArgs);
        }
    }


    /**
     * Inserts every row in one transaction through one compiled statement from the row parser. For
     * temporary tables the parser moves up the class hierarchy while it needs more insert columns
     * than the first row supplies, so the first row's key count decides the parser for the whole
     * batch. Example: a temporary subclass expecting 6 columns with 4-key rows switches to its
     * superclass's parser.
     */
    private int bulkInsertRows(MetaTable<?> table, ContentValues[] values) {
        int rows = 0;
        if (values.length > 0) {
            synchronized (dbMonitor) {
                RowParser parser = RowParser.getParser(table.getTableClass());
                Class<?> parserClass = table.getTableClass();
                while (parser.getInsertColumnCount() > values[0].size() && parser.getTable()
                                                                                .isTemporaryTable()) {
                    parserClass = parserClass.getSuperclass();
                    parser = RowParser.getParser(parserClass);
                }
                getDatabase().beginTransaction();
                SQLiteStatement statement = null;
                try {
                    statement = getDatabase().compileStatement(parser.getBulkInsertSql());
                    for (ContentValues value : values) {
                        parser.bindInsert(statement, value);
                        // A -1 result counts as not inserted; an exception skips
                        // setTransactionSuccessful, so endTransaction rolls back the batch.
                        rows += statement.executeInsert() == -1 ? 0 : 1;
                    }
                    getDatabase().setTransactionSuccessful();
                } finally {
                    // The statement is closed before the transaction ends, on success and failure
                    // alike.
                    if (statement != null) {
                        statement.close();
                    }
                    getDatabase().endTransaction();
                }
            }
        }
        // An empty array skips the database but still reaches logging and returns 0.
        logOperations("bulkInsert", table.getTableName(), values);
        return rows;
    }

    /**
     * Chooses one of three update forms from the first row, so all rows must share its key set. If
     * the first row has "*<pk>", that key carries each row's id and the row is bound to
     * getUpdateSql; otherwise the id is read from the pk column itself.
     */
    private int bulkUpdateRows(MetaTable<?> table, ContentValues[] values) {
        int rowsUpdated = 0;
        if (values.length > 0) {
            String updateId;
            synchronized (dbMonitor) {
                getDatabase().beginTransaction();
                try {
                    if (values[0].containsKey((updateId = "*" + table.getPrimaryKeyColumn()
                                                                     .getColumnName()))) {
                        RowParser parser = RowParser.getParser(table.getTableClass());
                        SQLiteStatement statement = getDatabase().compileStatement(parser.getUpdateSql());
                        for (ContentValues value : values) {
                            Object id = value.get(updateId);
                            // Removing the key mutates the caller's ContentValues, so the same
                            // array no longer carries its "*<pk>" ids afterwards.
                            value.remove(updateId);
                            parser.bindBulkUpdate(statement, value, id);
                            rowsUpdated += statement.executeUpdateDelete();
                        }
                        statement.close();
                    } else {
                        RowParser parser = RowParser.getParser(table.getTableClass());
                        Class<?> parserClass = table.getTableClass();
                        if (values.length > 0) {
                            // Temporary tables use the superclass parser while more update columns
                            // are needed than the first row has.
                            while (parser.getTable()
                                         .isTemporaryTable() && parser.getUpdateColumnCount() > values[0].size()) {
                                parserClass = parserClass.getSuperclass();
                                parser = RowParser.getParser(parserClass);
                            }
                        }
                        // If the chosen parser still needs more columns than supplied, each row is
                        // updated separately on its pk with the pk removed from the row; otherwise
                        // one compiled bulk-update statement binds every row with its pk value.
                        // Example: 3 keys against 5 update columns takes the per-row path.
                        if (parser.getUpdateColumnCount() > values[0].size()) {
                            for (ContentValues value : values) {
                                Object id = value.get(table.getPrimaryKeyColumn()
                                                           .getColumnName());
                                value.remove(table.getPrimaryKeyColumn()
                                                  .getColumnName());
                                rowsUpdated += getDatabase().update(table.getTableName(), value, table.getPrimaryKeyColumn()
                                                                                                      .getColumnName() + " = ?", new String[]{ValueUtils.toDbString(id)});
                            }
                        } else {
                            SQLiteStatement statement = getDatabase().compileStatement(parser.getBulkUpdateSql());
                            for (ContentValues value : values) {
                                parser.bindUpdate(statement, value, value.get(table.getPrimaryKeyColumn()
                                                                                   .getColumnName()));
                                rowsUpdated += statement.executeUpdateDelete();
                            }
                            statement.close();
                        }
                    }
                    // All rows commit together; an exception skips this call and endTransaction
                    // rolls everything back.
                    getDatabase().setTransactionSuccessful();
                } finally {
                    getDatabase().endTransaction();
                }
            }
        }
        logOperations("bulkUpdate", table.getTableName(), values);
        return rowsUpdated;
    }

    /**
     * Deletes one row per ContentValues by its primary-key value inside a single transaction; rows
     * without that key, or with a null value, are skipped. Example: {pk=7, name="x"} deletes the
     * row whose key matches 7 after ValueUtils.toDbString conversion, while {name="x"} deletes
     * nothing.
     */
    private int bulkDeleteRows(MetaTable<?> table, ContentValues[] valuesToDelete) {
        int rowsDeleted = 0;
        // The transaction is opened even for an empty array, which then commits nothing and
        // returns 0.
        synchronized (dbMonitor) {
            getDatabase().beginTransaction();
            try {
                for (ContentValues value : valuesToDelete) {
                    Map<String, Object> m = new HashMap<String, Object>();
                    for (Map.Entry<String, Object> entry : value.valueSet()) {
                        m.put(entry.getKey(), entry.getValue());
                    }
                    Object id = null;
                    for (Map.Entry<String, Object> entry : m.entrySet()) {
                        String keyName = entry.getKey();
                        if (keyName.equals(table.getPrimaryKeyColumn()
                                                .getColumnName())) {
                            id = entry.getValue();
                        }
                    }
                    if (id != null) {
                        rowsDeleted += getDatabase().delete(table.getTableName(), table.getPrimaryKeyColumn()
                                                                                          .getColumnName() + " = ?", new String[]{ValueUtils.toDbString(id)});
                    }
                }
                getDatabase().setTransactionSuccessful();
            } finally {
                getDatabase().endTransaction();
            }
        }
        logOperations("bulkDelete", table.getTableName(), valuesToDelete);
        return rowsDeleted;
    }

    /**
     * Returns the string to pass to releaseLock for unprefixed requests ("common_lock_<tag>") and
     * null for "!"-prefixed ones, which stay held until their release URI is deleted. The URI must
     * have a first path segment, and after "!" the second segment must contain '_'.
     */
    private String acquireLock(Uri uri) {
        String tag;
        String blockId;
        boolean synchronizedModificationRequired = uri.getPathSegments()
                                                                .get(0).equals("!");
        if (synchronizedModificationRequired) {
            String s = uri.getPathSegments()
                          .get(1);
            // The split is at the last underscore, so block ids may contain underscores but tags
            // may not. Example: "sync_job_ab12" gives blockId "sync_job" and tag "ab12".
            blockId = s.substring(0, s.lastIndexOf('_'));
            tag = s.substring(s.lastIndexOf('_') + 1);
        } else {
            // An unprefixed request gets a random 16-character hex tag from a UUID with its dashes
            // removed, so no '_' appears and the later split stays unambiguous.
            tag = UUID.randomUUID()
                      .toString()
                      .replace("-", "")
                      .replace("_", "")
                      .substring(0, 16);
            blockId = "common_lock";
        }
        Long requestTime = System.currentTimeMillis();
        boolean lockedSucessfully;
        synchronized (lockMonitor) {
            // The lock is granted when free or already owned by the same block, so several
            // requests of one block run together; a tag already present is not re-added, keeping
            // its first request time.
            if (lockOwner == null || lockOwner.equals(blockId)) {
                lockOwner = blockId;
                if (!lockedIds.containsKey(tag)) {
                    lockedIds.put(tag, requestTime);
                }
                lockedSucessfully = true;
            } else {
                // Otherwise the tag is queued under its block, again keeping its first request
                // time if it is already queued.
                if (!pendingLocks.containsKey(blockId)) {
                    pendingLocks.put(blockId, new HashMap<String, Long>());
                }
                if (!pendingLocks.get(blockId)
                                 .containsKey(tag)) {
                    pendingLocks.get(blockId)
                                .put(tag, requestTime);
                }
                lockedSucessfully = false;
            }
        }
        // For prefixed blocks ownership persists after the call, so later calls with the same
        // block id pass straight through until the release URI is deleted.
        if (lockedSucessfully) {
            if (blockId.equals("common_lock")) {
                return blockId + "_" + tag;
            }
            return null;
        }
        try {
            synchronized (lockMonitor) {
                // Waits until releaseLock removes this block's pending entry, then retries from
                // the start, since another block may have taken the lock before this thread wakes.
                while (pendingLocks.containsKey(blockId) && pendingLocks.get(blockId)
                                                                       .containsKey(tag)) {
                    lockMonitor.wait();
                }
            }
            return acquireLock(uri);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Expects "<blockId>_<tag>", split at the last underscore. Removes the tag; only when no tag
     * is left and the block is the current owner is the lock freed, and then the oldest pending
     * block is dequeued as a whole and all waiters are woken. Example: with tags "a" and "b" held
     * by block "sync", releasing "sync_a" keeps the lock and releasing "sync_b" then frees it.
     */
    private void releaseLock(String tagLock) {
        synchronized (lockMonitor) {
            String blockId = tagLock.substring(0, tagLock.lastIndexOf('_'));
            String tag = tagLock.substring(tagLock.lastIndexOf('_') + 1);
            if (lockedIds.containsKey(tag)) {
                lockedIds.remove(tag);
            }
            if (lockedIds.isEmpty() && blockId.equals(lockOwner)) {
                lockOwner = null;
                // Only the first pending block's entry is removed; waiters of other blocks still
                // find their entries and keep waiting.
                if (pendingLocks.size() > 0) {
                    Map.Entry<String, HashMap<String, Long>> entry = pendingLocks.entrySet()
                                                                                 .iterator()
                                                                                 .next();
                    pendingLocks.remove(entry.getKey());
                    lockMonitor.notifyAll();
                }
            }
        }
    }

    /**
     * Looks up a registered table name; otherwise treats the string as a fully qualified class
     * name, migrates its table if the name is new or held by another class, and then checks
     * __abandoned_data. Dotted names always take this path because findTableByName returns null
     * for them.
     */
    private MetaTable<?> resolveTable(String tableName) {
        MetaTable<?> tbl = findTableByName(tableName);
        if (tbl == null) {
            Class<?> clazz;
            try {
                clazz = Class.forName(tableName);
            } catch (ClassNotFoundException e1) {
                throw new RuntimeException("Class '" + tableName + "' not found", e1);
            }
            tbl = MetaTable.getTable(clazz);
            String name = tbl.getTableName();
            // A name already mapped to a different class is rejected unless the configuration
            // allows auto-migration; a new name or a permitted reassignment is migrated through
            // TableMigrator and then recorded in tableClasses.
            if (!tableClasses.containsKey(name) || clazz != tableClasses.get(name)) {
                if (!ProviderConfig.getInstance().isAutoMigrating() && tableClasses.containsKey(name) && clazz != tableClasses.get(name)) {
                    throw new RuntimeException("Cannot process table " + clazz.getName() + ". Table name " + name + " is already in use by " +
                                                       "class " + tableClasses.get(name));
                }
                TableMigrator.migrateTables(this, clazz);
                tableClasses.put(name, clazz);
            }
            // Queries with limit "1" only to learn whether any row exists, and the hook runs when
            // one does; this check repeats on every lookup that takes the class-name path,
            // including repeats of the same class.
            Cursor c = getDatabase().query(
                    "__abandoned_data",
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    "1");
            boolean success;
            try {
                success = !c.moveToNext();
            } finally {
                c.close();
            }
            if (!success) {
                onAbandonedDataFound();
            }
        }
        return tbl;
    }

    /**
     * Hook called from resolveTable when __abandoned_data holds rows; empty by default.
     */
    protected void onAbandonedDataFound() {

    }

    /**
     * Returns null for names not in tableClasses; a registered name is answered by building
     * metadata for its mapped class.
     */
    private MetaTable<?> findTableByName(String tableName) {
        if (tableName.contains(".")) {
            // force class migrating
            return null;
        }
        Class<?> clazz = tableClasses.get(tableName);
        return clazz == null ? null : MetaTable.getTable(clazz);
    }

    /**
     * Applies only when the whole string ends in "LIMIT n", "LIMIT n OFFSET m" or "LIMIT n, m";
     * the text before LIMIT, minus the preceding space, is kept, and a string that starts with
     * LIMIT yields null. Example: "name DESC LIMIT 5,10" gives "name DESC"; "LIMIT 5" gives null.
     */
    private static String stripLimitClause(String sortOrder) {
        if (sortOrder != null && sortOrder.matches(".*LIMIT \\d+( OFFSET \\d+|,\\s?\\d+)?")) {
            int pos = sortOrder.lastIndexOf("LIMIT ");
            sortOrder = pos == 0 ? null : sortOrder.substring(0, pos - 1);
        }
        return sortOrder;
    }

    /**
     * Uses the same pattern as stripLimitClause and returns the text after "LIMIT ". Example:
     * "name DESC LIMIT 5 OFFSET 10" gives "5 OFFSET 10"; a sortOrder without a trailing limit
     * gives null.
     */
    private static String extractLimit(String sortOrder) {
        if (sortOrder != null && sortOrder.matches(".*LIMIT \\d+( OFFSET \\d+|,\\s?\\d+)?")) {
            return sortOrder.substring(sortOrder.lastIndexOf("LIMIT ") + "LIMIT ".length());
        } else {
            return null;
        }
    }

//   Logging functionality

    // 0: no logging, 1: short, 2: full
    private int getLogLevel(String tableName) {
        // Returns 0 for every table, so both logging helpers fall through to their default branch
        // and log nothing.
        return 0;
    }

    /**
     * Level 1 logs only the operation, table and count; level 2 logs a stack trace with the count
     * and then each non-null ContentValues.
     */
    private void logOperations(String opName, String tableName, ContentValues... cvs) {
        int logLevel = getLogLevel(tableName);
        switch (logLevel) {
            case 1:
                LogUtils.logValues(opName + " " + tableName + ": " + cvs.length + " operations");
                break;
            case 2:
                if (cvs != null) {
                    LogUtils.logStackTrace(tableName + ": " + cvs.length);
                    for (ContentValues cv : cvs) {
                        if (cv != null) {
                            LogUtils.logValues(cv.toString());
                        }
                    }
                } else {
                    LogUtils.logStackTrace(tableName);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Same levels as logOperations, applied to selection arguments; a null array is counted as 0
     * at level 1.
     */
    private void logSelectionArgs(String opName, String tableName, String... selectionArgs) {
        int logLevel = getLogLevel(tableName);
        switch (logLevel) {
            case 1:
                LogUtils.logValues(opName + " " + tableName + ": " + (selectionArgs != null ? selectionArgs.length : 0) + " selection arguments");
                break;
            case 2:
                if (selectionArgs != null) {
                    LogUtils.logStackTrace(tableName + ": " + selectionArgs.length);
                    for (String selectionArg : selectionArgs) {
                        if (selectionArg != null) {
                            LogUtils.logValues(selectionArg);
                        }
                    }
                } else {
                    LogUtils.logStackTrace(tableName);
                }
                break;
            default:
                break;
        }
    }
}
