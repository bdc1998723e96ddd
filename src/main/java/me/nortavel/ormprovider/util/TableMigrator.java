/*
 * Keeps SQLite tables in step with model classes, using the metadata stored in the __meta_table
 * and __meta_column tables. migrateTables gathers the model's table and every table reachable
 * through relation columns. A table with no stored metadata is created and its metadata recorded;
 * otherwise the stored and current column sets are compared. On a change, columns are paired by
 * name, type compatibility and key role, and rows that cannot fit the new shape are found. Their
 * data goes to __abandoned_data under an __auto_migration_history event, and the table is rebuilt
 * through a [/temp/] copy inside one transaction.
 */
package me.nortavel.ormprovider.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import me.nortavel.ormprovider.OrmProvider;
import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormprovider.meta.TableRegistry;
import me.nortavel.ormprovider.model.AutoMigrationEvent;
import me.nortavel.ormprovider.parsing.CalendarParser;
import me.nortavel.ormprovider.parsing.RowParser;

public class TableMigrator {

    /**
     * Creates or migrates the tables of the model class and of the classes it relates to.
     * @param ormProvider To get the sqlite database instance.
     * @param clz Model class.
     */
    public static void migrateTables(OrmProvider ormProvider, Class<?> clz) {
        SQLiteDatabase db = ormProvider.getDatabase();

        MetaTable<?> rootTable = TableRegistry.getTable(clz, true);
        // collectTables puts the root table first, so it is created or altered before the tables
        // it relates to.
        List<MetaTable<?>> tables = TableMigrator.collectTables(rootTable, true);

        for (MetaTable<?> table : tables) {
            // A null result means no __meta_table row has this table name, so the table is created
            // rather than altered.
            MetaTable<?> oldTable = loadTable(db, table);

            if (oldTable == null) {
                createTable(db, table);
            }
            else {
                alterTable(db, oldTable, table);
            }
        }
        // The provider reopens its database once all tables are processed, even when none of them
        // changed.
        ormProvider.reopenDatabase();
    }

    /**
     * Walks relation columns depth-first from rootTable and adds each related table once, giving
     * rootTable followed by the others in discovery order. With refreshReferences the related
     * tables come from TableRegistry; otherwise each one is built anew by MetaTable.createTable.
     */
    public static List<MetaTable<?>> collectTables(MetaTable<?> rootTable, boolean refreshReferences) {
        LinkedList<MetaTable<?>> colletedTables = new LinkedList<MetaTable<?>>();

        for (MetaColumn metaColumn : rootTable.getMetaColumns()) {
            if (!metaColumn.isRelation()) continue;
            // Skips a relation whose target class is already listed or is the root's own class.
            if (!isTableCollected(colletedTables, metaColumn)) {
                addDependentTables(colletedTables, metaColumn, refreshReferences);
            }
        }

        // The root can already be present when a related table links back to it during the
        // recursion. contains decides this through MetaTable equality.
        if (!colletedTables.contains(rootTable)) {
            colletedTables.addFirst(rootTable);
        }

        return colletedTables;
    }

    /**
     * Resolves the class a relation column points at, appends that class's table and then recurses
     * into the table's own relation columns. A children column with a field takes the first
     * generic type argument of its declared type, for example Item from a List<Item> field.
     * Without a field it uses the related table's class, and any other relation uses the field
     * type directly.
     */
    private static void addDependentTables(List<MetaTable<?>> tables, MetaColumn parentColumn, boolean refreshReferences) {
        Class<?> clz = null;
        if (parentColumn.isChildrenColumn()) {
            if (parentColumn.hasField()) {
                // The cast throws ClassCastException if the field's declared type is not
                // parameterized.
                ParameterizedType genericType = (ParameterizedType)parentColumn.getGenericType();
                clz = (Class<?>) genericType.getActualTypeArguments()[0];
            } else {
                clz = parentColumn.getRelatedTable().getTableClass();
            }
        } else {
            clz = parentColumn.getFieldType();
        }

        MetaTable<?> table;
        if (refreshReferences) {
            table = TableRegistry.getTable(clz, false);
        } else {
            table = MetaTable.createTable(clz, false);
        }
        // The table is added before recursing, so a relation that leads back to it is stopped by
        // isTableCollected.
        tables.add(table);

        // Only relation columns lead to further tables; plain columns are skipped.
        for(MetaColumn child : table.getMetaColumns()) {
            if (!child.isRelation()) continue;

            if (isTableCollected(tables, child)) continue;

            addDependentTables(tables, child, refreshReferences);
        }
    }

    /**
     * Returns true when a relation's target class is already in tables, or is the class of the
     * table that owns the column, which stops self references. Classes are compared by identity.
     * The target is resolved in this order: a parent column uses its field type, a column with a
     * field uses its first generic argument, and any other column uses its related table's class.
     */
    private static boolean isTableCollected(List<MetaTable<?>> tables, MetaColumn parentColumn) {
        Class<?> clz;
        if (parentColumn.isParentColumn()) {
            clz = parentColumn.getFieldType();
        } else if (parentColumn.hasField()) {
            ParameterizedType parameterizedType = (ParameterizedType)parentColumn.getGenericType();
            clz = (Class<?>) parameterizedType.getActualTypeArguments()[0];
        } else {
            clz = parentColumn.getRelatedTable().getTableClass();
        }

        for (MetaTable<?> table : tables) {
            if (table.getTableClass() == clz) {
                return true;
            }
        }

        // A column pointing at its own table counts as collected even when the list is empty.
        return parentColumn.getMetaTable().getTableClass() == clz;
    }

    /**
     * Rebuilds the stored schema of a table from the __meta_table row with the same table name and
     * from every __meta_column row whose mMetaTable equals that row's id. Returns null when no row
     * matches; when several rows match, only the first is used.
     */
    private static MetaTable<?> loadTable(SQLiteDatabase db, MetaTable<?> table) {
        Cursor cursor = db.query("__meta_table", null, "mTableName = ?",
                new String[]{table.getTableName()}, null, null, null);
        MetaTable<?> oldTable = null;
        try {
            if (cursor.moveToFirst()) {
                oldTable = (MetaTable<?>) RowParser.getParser(MetaTable.class).fromCursor(cursor);
                //Load the columns
                cursor.close();
                cursor = db.query("__meta_column", null, "mMetaTable = ?",
                        new String[]{Long.toString(oldTable.getId())}, null, null, null);

                RowParser parser = RowParser.getParser(MetaColumn.class);
                List<MetaColumn> oldColumns = new ArrayList<MetaColumn>();
                while(cursor.moveToNext()) {
                    MetaColumn column = (MetaColumn) parser.fromCursor(cursor);
                    column.setMetaTable(oldTable);
                    oldColumns.add(column);
                }
                oldTable.setMetaColumns(oldColumns);
            }
        }
        finally {
            // If the second query throws, cursor still refers to the first cursor, which is
            // already closed, so this check avoids closing it twice.
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return oldTable;
    }

    /**
     * Creates a table that has no metadata yet, runs the extra statements from getParentKeyNames,
     * then records the table and each of its columns. Everything runs in one transaction, so a
     * failing statement or insertOrThrow rolls back the table together with any partial metadata.
     */
    private static void createTable(SQLiteDatabase db, MetaTable<?> metaTable) {
        db.beginTransaction();
        try {
            String sql = metaTable.buildCreateStatement();
            db.execSQL(sql);

            // Each entry is a complete SQL statement, and it runs only after the table itself
            // exists.
            for(String parentCreation : metaTable.getParentKeyNames()) {
                db.execSQL(parentCreation);
            }

            ContentValues tableContentValues = RowParser.getParser(MetaTable.class)
                    .toContentValues(metaTable, RowParser.Action.INSERT);
            metaTable.setId(db.insertOrThrow("__meta_table", null, tableContentValues));

            for (MetaColumn column : metaTable.getMetaColumns()) {
                ContentValues columnContentValues = RowParser.getParser(MetaColumn.class)
                        .toContentValues(column, RowParser.Action.INSERT);
                db.insertOrThrow("__meta_column", null, columnContentValues);
            }
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
        }
    }

    /**
     * Brings an existing table to newTable's shape; nothing happens when the two column sets are
     * equal. After the set operations, removeColumns holds the columns only newTable has,
     * addColumns those only oldTable has, and retainColumns those both share. Membership is
     * decided by MetaColumn's equals and hashCode.
     */
    private static void alterTable(SQLiteDatabase db, MetaTable<?> oldTable, MetaTable<?> newTable) {
        boolean hasChanges = false;
        Set<MetaColumn> oldColumns = new HashSet<MetaColumn>(oldTable.getMetaColumns());
        Set<MetaColumn> newColumns = new HashSet<MetaColumn>(newTable.getMetaColumns());
        final Set<MetaColumn> removeColumns = new HashSet<MetaColumn>(newColumns);
        final Set<MetaColumn> addColumns = new HashSet<MetaColumn>(oldColumns);
        final Set<MetaColumn> retainColumns = new HashSet<MetaColumn>(newColumns);

        removeColumns.removeAll(oldColumns);
        addColumns.removeAll(newColumns);
        retainColumns.retainAll(oldColumns);

        // Only added or dropped columns count as changes. When there are none, the table and its
        // metadata rows are left untouched.
        hasChanges = removeColumns.size() + addColumns.size() > 0;

        Map<MetaColumn, MetaColumn> matchingColumns = null;

        if (hasChanges) {
            // matchColumns removes matched columns from addColumns and removeColumns, so the loops
            // below see only unmatched ones. Its map keys are old-table columns and its values
            // new-table columns.
            matchingColumns = matchColumns(addColumns, removeColumns);
            // tempTable begins as the old schema and is edited into the shape that gets created,
            // still under the old table name.
            MetaTable<?> tempTable = oldTable.copy();

            db.beginTransaction();
            try {
                // This must run before the rename, because it queries the live table by its
                // current name.
                Set<Long> abandonedRowIds = collectConflictingRowIds(db, tempTable.getTableName(),
                        removeColumns, matchingColumns);

                // Create a new auto migration event
                AutoMigrationEvent event = buildMigrationEvent(oldTable.getTableName(), removeColumns,
                        matchingColumns, addColumns, abandonedRowIds.size());

                // The event row is inserted first so that its generated id can tag every
                // __abandoned_data row built below.
                event.setId( db.insert("__auto_migration_history", null,
                        RowParser.getParser(AutoMigrationEvent.class)
                                .toContentValues(event, RowParser.Action.INSERT)));

                // Keep the data of unmatched columns that only the old table has
                for (MetaColumn metaColumn : addColumns) {
                    // Children columns are not read from this table here, just as matchColumns and
                    // the copy skip them.
                    if (!metaColumn.isChildrenColumn()) {
                        // With asColumn false, values are saved only for rows that are not
                        // abandoned, because abandoned rows get all their columns saved in the
                        // next loop.
                        String abandonedDataInsert = buildAbandonedDataSql(event, oldTable, metaColumn, abandonedRowIds, false);
                        db.execSQL(abandonedDataInsert);

                        // a zoned date-time column keeps its time zone in a second column
                        if (metaColumn.getDataType() == 8) {
                            String tzDesc = TimeZoneUtils.timeZoneKey(metaColumn.getColumnName());
                            // The zone column has no MetaColumn of its own, so its name comes from
                            // TimeZoneUtils and -1 is stored as its data type.
                            String abandonedZoneDataInsert = buildAbandonedDataInsert(event, oldTable, tzDesc, -1, abandonedRowIds, false);
                            db.execSQL(abandonedZoneDataInsert);
                        }
                    }

                    // The column is taken out of tempTable, so the rebuilt table no longer has it.
                    tempTable.getMetaColumns().remove(metaColumn);
                }

                // Handle any abandoned rows
                if (!abandonedRowIds.isEmpty()) {
                    // Saves each non-children column of every abandoned row. Together with the
                    // loop above, this keeps every non-children value the copy will not carry
                    // over.
                    for (MetaColumn metaColumn : oldTable.getMetaColumns()) {
                        if (metaColumn.isChildrenColumn()) continue;

                        String abandonedDataInsert = buildAbandonedDataSql(event, oldTable, metaColumn, abandonedRowIds, true);
                        db.execSQL(abandonedDataInsert);
                    }
                }

                // Each matched old column is swapped for its new-table counterpart, so the rebuilt
                // table takes the new name and type.
                for (Map.Entry<MetaColumn, MetaColumn> pair : matchingColumns.entrySet()) {
                    tempTable.getMetaColumns().remove(pair.getKey());
                    tempTable.getMetaColumns().add(pair.getValue());
                }

                // Add the unmatched columns of the new table that are stored in this table
                for (MetaColumn metaColumn : removeColumns) {
                    if (metaColumn.isChildrenColumn()) continue;

                    tempTable.getMetaColumns().add(metaColumn);
                }

                //Rename the table
                String s;
                // The live table is moved to [/temp/], so the new table can be created under the
                // original name and filled from the moved one.
                s = "ALTER TABLE " + oldTable.getTableName() + " RENAME TO [/temp/];";
                db.execSQL(s);

                // Build the new table based on meta data
                s = tempTable.buildCreateStatement();
                // The create statement comes from tempTable, whose columns are the retained ones,
                // the new sides of matches and the new-only columns that are not children columns.
                db.execSQL(s);

                for (String parentTableKey : tempTable.getParentKeyNames()) {
                    db.execSQL(parentTableKey);
                }

                // With no retained or matched columns there is nothing to copy, so the rebuilt
                // table starts empty and the old values survive only in __abandoned_data.
                if (retainColumns.size() + matchingColumns.size() > 0) {
                    String copySql = buildCopyDataSql(tempTable, removeColumns, retainColumns,
                            matchingColumns, abandonedRowIds);

                    db.execSQL(copySql);
                }

                // Drop the temporary table
                db.execSQL("DROP TABLE [/temp/];");

                // newTable takes over the existing metadata id, so the __meta_table row is updated
                // in place rather than duplicated.
                newTable.setId(oldTable.getId());

                db.update("__meta_table", RowParser.getParser(MetaTable.class)
                                .toContentValues(newTable, RowParser.Action.UPDATE),
                        "_id = ?", new String[]{Long.toString(oldTable.getId())});
                // The old column metadata is deleted and rewritten from newTable, so the stored
                // columns describe the model rather than tempTable.
                db.delete("__meta_column", "mMetaTable = ?", new String[]{Long.toString(oldTable.getId())});

                // Repopulate meta columns
                for (MetaColumn metaColumn : newTable.getMetaColumns()) {
                    db.insertOrThrow("__meta_column", null, RowParser.getParser(MetaColumn.class)
                            .toContentValues(metaColumn, RowParser.Action.INSERT));
                }

                // Any exception before this point rolls back the rename, the rebuild, the copy and
                // the metadata changes together.
                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Returns the rowids of current rows that cannot be copied into the new shape. If any new-only
     * column is NOT NULL and a fresh model instance leaves its field null, every row is returned.
     * Otherwise the result joins three groups: rows with NULL in a matched column that becomes NOT
     * NULL, rows sharing a value in a column that becomes a primary key, and rows whose values
     * would clash with numbers an autoincrement key assigns to NULL rows.
     */
    private static Set<Long> collectConflictingRowIds(SQLiteDatabase db, String tableName,
                                                     Set<MetaColumn> removeColumns,
                                                     Map<MetaColumn, MetaColumn> matchingColumns) {

        Set<Long> rowIds = new HashSet<Long>();

        // A not null column without a default value abandons every row
        boolean hasRemovedNotNull = false;
        for(MetaColumn metaColumn : removeColumns) {
            if (!metaColumn.isNotNull()) continue;
            // The field value of a newly constructed model instance is the default that
            // buildCopyDataSql writes into existing rows.
            Object defaultValue = metaColumn.readFieldFromNewInstance();
            if (defaultValue != null) continue;
            hasRemovedNotNull = true;
            break;
        }

        if (hasRemovedNotNull) {
            // Every row is abandoned, since none of them can get a value for the new column.
            String query = "SELECT _rowid_ FROM " + tableName;
            Cursor result = db.rawQuery(query, null);
            try {
                while(result.moveToNext()) {
                    rowIds.add(result.getLong(0));
                }
            }
            finally {
                result.close();
            }
        }
        else {
            // Collects matched columns whose new side is NOT NULL; the keys are used because the
            // query reads the current table.
            Set<MetaColumn> notNulls = new HashSet<MetaColumn>();
            for (Map.Entry<MetaColumn, MetaColumn> pair : matchingColumns.entrySet()) {
                MetaColumn removeColumn = pair.getKey();
                MetaColumn addColumn = pair.getValue();

                if (addColumn.isNotNull()) {
                    notNulls.add(removeColumn);
                }
            }

            if (!notNulls.isEmpty()) {
                StringBuilder queryBuilder = new StringBuilder();
                queryBuilder.append("SELECT _rowid_ FROM ");
                queryBuilder.append(tableName);
                queryBuilder.append(" WHERE ");
                String delimeter = "";
                // For matched columns a and b this produces WHERE a IS NULL OR b IS NULL.
                for(MetaColumn metaColumn : notNulls) {
                    queryBuilder.append(delimeter);
                    queryBuilder.append(metaColumn.getColumnName());
                    queryBuilder.append(" IS NULL");
                    delimeter = " OR ";
                }

                Cursor result = db.rawQuery(queryBuilder.toString(), null);
                try {
                    while (result.moveToNext()) {
                        rowIds.add(result.getLong(0));
                    }
                } finally {
                    result.close();
                }
            }

            // Rows with duplicate values in columns that become primary keys
            Set<MetaColumn> fromNonPrimary = new HashSet<MetaColumn>();
            for (Map.Entry<MetaColumn, MetaColumn> pair : matchingColumns.entrySet()) {
                MetaColumn oldColumn = pair.getKey();
                MetaColumn newColumn = pair.getValue();

                // Columns that were already primary keys are skipped; only columns gaining a key
                // role can hold duplicates the new key would reject.
                if (oldColumn.isPrimaryKey() || oldColumn.isPrimaryKeyAutoIncrement()) continue;
                if (newColumn.isPrimaryKey() || newColumn.isPrimaryKeyAutoIncrement()) {
                    fromNonPrimary.add(oldColumn);
                }
            }

            if (!fromNonPrimary.isEmpty()) {
                StringBuilder queryBuilder = new StringBuilder();
                queryBuilder.append("SELECT _rowid_ FROM ").append(tableName);
                queryBuilder.append(" WHERE ");
                String delimeter = "";

                // Every row with a duplicated value is returned, not all but one: three rows
                // sharing the same code are all abandoned.
                for (MetaColumn metaColumn : fromNonPrimary) {
                    queryBuilder.append(delimeter);
                    queryBuilder.append(metaColumn.getColumnName());
                    queryBuilder.append(" IN (");

                    queryBuilder.append("SELECT ").append(metaColumn.getColumnName());
                    queryBuilder.append(" FROM ").append(tableName);
                    queryBuilder.append(" GROUP BY ").append(metaColumn.getColumnName());
                    queryBuilder.append(" HAVING count(*) > 1");

                    queryBuilder.append(')');
                    delimeter = " OR ";
                }

                Cursor result = db.rawQuery(queryBuilder.toString(), null);
                try {
                    while (result.moveToNext()) {
                        rowIds.add(result.getLong(0));
                    }
                } finally {
                    result.close();
                }
            }


            // Check for auto increment fields that increased the count
            MetaColumn fromAutoIncrement = null;
            for (Map.Entry<MetaColumn, MetaColumn> pair : matchingColumns.entrySet()) {
                // Only the first new AutoIncrement column is checked; it is used when
                // the old column is neither AutoIncrement nor not null
                MetaColumn oldColumn = pair.getKey();
                MetaColumn newColumn = pair.getValue();

                if (!newColumn.isPrimaryKeyAutoIncrement()) continue;

                // A NOT NULL old column holds no NULLs, so no numbers get generated and no clash
                // check is needed.
                if (!oldColumn.isPrimaryKeyAutoIncrement() && !oldColumn.isNotNull()) {
                    fromAutoIncrement = oldColumn;
                }
                break;
            }

            if (fromAutoIncrement != null) {
                //Does sqlite_sequence exist?
                boolean hasSequence = false;
                // SQLite creates sqlite_sequence only once some AUTOINCREMENT table exists, so its
                // presence is checked before it is read.
                Cursor cursor = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type = ? AND name = ?",
                        new String[] {"table", "sqlite_sequence"});
                try {
                    cursor.moveToFirst();
                    hasSequence = cursor.getInt(0) > 0;
                }
                finally {
                    cursor.close();
                }

                // With no sequence row, numbering is taken to start at 1.
                long nextSequence = 1;
                if (hasSequence) {
                    cursor = db.rawQuery("SELECT seq FROM sqlite_sequence WHERE name = ?",
                            new String[]{tableName});
                    try {
                        if (cursor.moveToFirst()) {
                            nextSequence = cursor.getLong(0) + 1;
                        }
                    }
                    finally {
                        cursor.close();
                    }
                }

                //Now count the rows with a null value
                StringBuilder nullSequenceQueryBuilder = new StringBuilder();
                nullSequenceQueryBuilder.append("SELECT count(*) FROM ").append(tableName);
                nullSequenceQueryBuilder.append(" WHERE ").append(fromAutoIncrement.getColumnName()).append(" IS NULL");
                // Rows already abandoned are excluded, because they are not copied and take no
                // number.
                if (!rowIds.isEmpty()) {
                    nullSequenceQueryBuilder.append(" AND _rowid_ NOT IN (");
                    String delim = "";
                    for(Long l : rowIds) {
                        nullSequenceQueryBuilder.append(delim).append(l);
                        delim = ", ";
                    }
                    nullSequenceQueryBuilder.append(")");
                }
                cursor = db.rawQuery(nullSequenceQueryBuilder.toString(), null);
                long maxSequence = 0;
                try {
                    cursor.moveToFirst();
                    int value = cursor.getInt(0);
                    // maxSequence is one past the last number the NULL rows would receive.
                    maxSequence = nextSequence + value;
                }
                finally {
                    cursor.close();
                }

                // For example, a stored seq of 10 and 3 NULL rows give nextSequence 11 and
                // maxSequence 14, so rows already holding 11, 12 or 13 are abandoned.
                if (nextSequence < maxSequence) {
                    //Rows whose values clash with the new sequence numbers
                    StringBuilder nullSequenceSql = new StringBuilder();
                    nullSequenceSql.append("SELECT _rowid_ FROM ").append(tableName);
                    nullSequenceSql.append(" WHERE ").append(fromAutoIncrement.getColumnName());
                    nullSequenceSql.append(" BETWEEN ").append(nextSequence).append(" AND ").append(maxSequence-1);
                    cursor = db.rawQuery(nullSequenceSql.toString(), null);
                    try {
                        while(cursor.moveToNext()) {
                            rowIds.add(cursor.getLong(0));
                        }
                    }
                    finally {
                        cursor.close();
                    }
                }
            }
        }

        return rowIds;
    }


    /**
     * Builds the history row for one migration, timestamped with the current time in GMT. The
     * description lists removeColumns as added and addColumns as removed, which matches what those
     * sets hold. Single columns appear as name:dataType and merged pairs as
     * (old:type)->(new:type).
     */
    private static AutoMigrationEvent buildMigrationEvent(String tableName,
                                                         Set<MetaColumn> removeColumns,
                                                         Map<MetaColumn, MetaColumn> matchingColumns,
                                                         Set<MetaColumn> addColumns,
                                                         int abandonedRowCount) {

        StringBuilder removeSig = new StringBuilder();
        String delim = "";
        for (MetaColumn metaColumn : removeColumns) {
            removeSig.append(delim);
            removeSig.append(metaColumn.getColumnName());
            removeSig.append(':');
            removeSig.append(metaColumn.getDataType());
            delim = ", ";
        }

        StringBuilder matchedSig = new StringBuilder();
        delim = "";
        for (Map.Entry<MetaColumn, MetaColumn> pair : matchingColumns.entrySet()) {
            MetaColumn oldColumn = pair.getKey();
            MetaColumn newColumn = pair.getValue();

            matchedSig.append(delim);
            matchedSig.append('(').append(oldColumn.getColumnName()).append(':').append(oldColumn.getDataType()).append(')');
            matchedSig.append("->");
            matchedSig.append('(').append(newColumn.getColumnName()).append(':').append(newColumn.getDataType()).append(')');
            delim = ", ";
        }

        StringBuilder addSig = new StringBuilder();
        delim = "";
        for (MetaColumn metaColumn : addColumns) {
            addSig.append(delim);
            addSig.append(metaColumn.getColumnName());
            addSig.append(':');
            addSig.append(metaColumn.getDataType());
            delim = ", ";
        }

        String description = String.format("For table %s - columns added: {%s}; columns merged: {%s}; columns removed: {%s};",
                tableName, removeSig.toString(), matchedSig.toString(), addSig.toString());

        // The counts stored are new-only columns, matched pairs, old-only columns and abandoned
        // rows, in that order.
        return new AutoMigrationEvent(Calendar.getInstance(TimeZone.getTimeZone("GMT")),
                tableName, removeColumns.size(),
                matchingColumns.size(), addColumns.size(), abandonedRowCount,
                description);
    }

    /**
     * Forwards to buildAbandonedDataInsert, taking the column name and type from the MetaColumn.
     * alterTable passes the old table here, so the rows are read from the live table.
     */
    private static String buildAbandonedDataSql(AutoMigrationEvent event,
                                                MetaTable<?> newTable,
                                                MetaColumn metaColumn,
                                                Set<Long> abandonedRowIds,
                                                boolean asColumn) {
        return buildAbandonedDataInsert(event, newTable, metaColumn.getColumnName(),
                metaColumn.getDataType(), abandonedRowIds, asColumn);
    }

    /**
     * Builds an INSERT ... SELECT that copies one column of the named table into __abandoned_data,
     * one row per source row, with its rowid, value, event id and data type. When abandonedRowIds
     * is empty every row is copied; otherwise asColumn true keeps only those ids and false keeps
     * all the other rows.
     */
    private static String buildAbandonedDataInsert(AutoMigrationEvent event,
                                                   MetaTable<?> newTable,
                                                   String columnName,
                                                   int columnType,
                                                   Set<Long> abandonedRowIds,
                                                   boolean asColumn) {
        StringBuilder insertBuilder = new StringBuilder();
        insertBuilder.append("INSERT INTO ").append("__abandoned_data").append(" (");
        insertBuilder.append("mAutoMigrationHistory").append(", ");
        insertBuilder.append("mTableName").append(", ");
        insertBuilder.append("mColumnName").append(", ");
        insertBuilder.append("mRowId").append(", ");
        insertBuilder.append("mValue").append(", ");
        insertBuilder.append("mDataType");
        insertBuilder.append(") SELECT '");
        // The event id, table name, column name and type are written as quoted literals, while
        // mValue and mRowId are read from each row.
        insertBuilder.append(event.getId()).append("' AS ").append("mAutoMigrationHistory").append(", '");
        insertBuilder.append(newTable.getTableName()).append("' AS ").append("mTableName").append(", '");
        insertBuilder.append(columnName).append("' AS ").append("mColumnName").append(", ");
        insertBuilder.append("_rowid_").append(" AS ").append("mRowId").append(", ");
        insertBuilder.append(columnName).append(" AS ").append("mValue").append(", '");
        insertBuilder.append(columnType).append("' AS ").append("mDataType");
        insertBuilder.append(" FROM ");
        insertBuilder.append(newTable.getTableName());


        if (!abandonedRowIds.isEmpty()) {
            insertBuilder.append(" WHERE _rowid_ ");
            if (!asColumn) {
                insertBuilder.append("NOT ");
            }
            insertBuilder.append("IN (");
            String delim = "";
            for (Long rowId : abandonedRowIds) {
                insertBuilder.append(delim);
                insertBuilder.append(rowId);
                delim = ", ";
            }
            insertBuilder.append(")");
        }

        return insertBuilder.toString();
    }

    /**
     * Pairs columns only the old table has (addColumns) with columns only the new table has
     * (removeColumns). First it pairs equal column names where isCompatibleType allows; then, if
     * both sets still have members, it pairs the first primary-key column found on each side.
     * Matched columns are removed from both caller sets. Keys are old-table columns and values
     * new-table columns.
     */
    private static Map<MetaColumn, MetaColumn> matchColumns(Set<MetaColumn> addColumns, Set<MetaColumn> removeColumns) {
        Map<MetaColumn, MetaColumn> pairs = new HashMap<MetaColumn, MetaColumn>();

        Map<String, MetaColumn> addPairs = new HashMap<String, MetaColumn>();
        Map<String, MetaColumn> removePairs = new HashMap<String, MetaColumn>();

        for (MetaColumn addColumn : addColumns) {
            // Children columns are never paired, so they stay in the unmatched sets.
            if (addColumn.isChildrenColumn()) continue;
            addPairs.put(addColumn.getColumnName(), addColumn);
        }
        for (MetaColumn removeColumn : removeColumns) {
            if (removeColumn.isChildrenColumn()) continue;
            removePairs.put(removeColumn.getColumnName(), removeColumn);
        }

        for(Map.Entry<String, MetaColumn> removeEntry : removePairs.entrySet()) {
            String columnName = removeEntry.getKey();
            MetaColumn oldColumn = removeEntry.getValue();

            // A column kept under the same name but with an incompatible type stays unmatched. Its
            // old values go to __abandoned_data, and the new column gets only the copy's default,
            // if any.
            boolean hasMatch = addPairs.containsKey(columnName);
            if (hasMatch) {
                MetaColumn newColumn = addPairs.get(columnName);

                if (!isCompatibleType(newColumn, oldColumn)) continue;

                pairs.put(newColumn, oldColumn);
                removeColumns.remove(oldColumn);
                addColumns.remove(newColumn);
            }
        }

        // look for changed index columns
        if (addColumns.size() > 0 && removeColumns.size() > 0) {
            // check to see if we found added primary key column
            MetaColumn newPrimary = null;
            // HashSet iteration order decides which key column is picked when several qualify.
            for (MetaColumn metaColumn : addColumns) {
                if (metaColumn.isPrimaryKey() || metaColumn.isPrimaryKeyAutoIncrement()) {
                    newPrimary = metaColumn;
                    break;
                }
            }

            MetaColumn oldPrimary = null;
            for (MetaColumn metaColumn : removeColumns) {
                if (metaColumn.isPrimaryKey() || metaColumn.isPrimaryKeyAutoIncrement()) {
                    oldPrimary = metaColumn;
                    break;
                }
            }

            // A renamed key column, for example old id and new uid, is paired here when the types
            // are compatible.
            if (newPrimary != null && oldPrimary != null && isCompatibleType(newPrimary, oldPrimary)) {
                pairs.put(newPrimary, oldPrimary);
                addColumns.remove(newPrimary);
                removeColumns.remove(oldPrimary);
            }
        }

        return pairs;
    }

    /**
     * Builds the INSERT ... SELECT that fills the rebuilt table from [/temp/]. The target list
     * holds retained columns, then the new side of each match, then the NOT NULL new-only columns.
     * The SELECT lists the retained columns, the old side of each match, then literal defaults,
     * and it skips abandoned rowids. A type-8 column also brings along its time-zone column named
     * by TimeZoneUtils.timeZoneKey.
     */
    private static String buildCopyDataSql(MetaTable<?> newTable,
                                           Set<MetaColumn> removeColumns,
                                           Set<MetaColumn> retainColumns,
                                           Map<MetaColumn, MetaColumn> matchingColumns,
                                           Set<Long> abandonedIds) {

        String workingTable = "[/temp/]";
        StringBuilder copySql = new StringBuilder();
        copySql.append("INSERT INTO ");
        copySql.append(newTable.getTableName());
        copySql.append(" (");
        String delim = "";
        for (MetaColumn metaColumn : retainColumns) {
            if(metaColumn.isChildrenColumn()) continue;
            copySql.append(delim);
            copySql.append(metaColumn.getColumnName());
            delim = ", ";
            if (metaColumn.getDataType() == 8) {
                copySql.append(", ").append(TimeZoneUtils.timeZoneKey(metaColumn.getColumnName()));
            }
        }

        // The keys are copied to a list once, so the target list and the SELECT list walk the
        // matches in the same order.
        List<MetaColumn> addList = new ArrayList<MetaColumn>(matchingColumns.keySet());
        for(MetaColumn newColumn : addList) {
            MetaColumn oldColumn = matchingColumns.get(newColumn);
            copySql.append(delim);
            copySql.append(oldColumn.getColumnName());
            delim = ", ";
            if (oldColumn.getDataType() == 8) {
                copySql.append(", ").append(TimeZoneUtils.timeZoneKey(oldColumn.getColumnName()));
            }
        }
        // Only NOT NULL new-only columns get a value here; nullable ones are left to the table's
        // own default.
        for (MetaColumn metaColumn : removeColumns) {
            if (!metaColumn.isNotNull()) continue;

            copySql.append(delim);
            copySql.append(metaColumn.getColumnName());
            delim = ", ";
            if (metaColumn.getDataType() == 8) {
                copySql.append(", ").append(TimeZoneUtils.timeZoneKey(metaColumn.getColumnName()));
            }
        }
        copySql.append(") ");

        copySql.append(" SELECT ");
        delim = "";
        for (MetaColumn metaColumn : retainColumns) {
            if(metaColumn.isChildrenColumn()) continue;
            copySql.append(delim);
            copySql.append(metaColumn.getColumnName());
            delim = ", ";
            if (metaColumn.getDataType() == 8) {
                copySql.append(", ").append(TimeZoneUtils.timeZoneKey(metaColumn.getColumnName()));
            }
        }
        for(MetaColumn newColumn : addList) {
            MetaColumn oldColumn = matchingColumns.get(newColumn);
            copySql.append(delim);
            copySql.append(newColumn.getColumnName());
            delim = ", ";
            // When the new side is type 8, the zone text comes from characters 24 to 29 of the old
            // value: 'z' maps to the GMT description, and anything else is appended, lowercased,
            // to the literal TimeZone|0|GMT.
            if (oldColumn.getDataType() == 8) {
                copySql.append(", ");
                copySql.append("case lower(substr(").append(newColumn.getColumnName()).append(",24,6))");
                copySql.append(" when 'z' then '").append(TimeZoneUtils.describe(TimeZone.getTimeZone("GMT"))).append("'");
                copySql.append(" else 'TimeZone|0|GMT' || lower(substr(").append(newColumn.getColumnName()).append(",24,6))");
                copySql.append(" end");
            }
        }
        for (MetaColumn metaColumn : removeColumns) {
            if (!metaColumn.isNotNull()) continue;
            Object defaultValue = metaColumn.readFieldFromNewInstance();
            copySql.append(delim);
            // A null default is written as SQL null. collectConflictingRowIds has already
            // abandoned every row in that case, so nothing is copied.
            if (defaultValue == null) {
                copySql.append("null");
            } else if (defaultValue.getClass() == Character.class
                    || defaultValue.getClass() == char.class
                    || defaultValue.getClass() == String.class) {
                String stringData = defaultValue.toString();
                // Text defaults are written as a hex literal of the string's bytes, so quotes need
                // no escaping. Char and Character defaults also get || '' appended, while String
                // defaults do not.
                String hexValue = StringUtils.toHex(stringData.getBytes());
                copySql.append("x'").append(hexValue).append('\'');

                if (defaultValue.getClass() != String.class) {
                    copySql.append(" || ''");
                }
            } else if (Calendar.class.isAssignableFrom(defaultValue.getClass())) {
                Calendar calendar = (Calendar) defaultValue;
                String calendarInSql = CalendarParser.formatCalendar(calendar);
                // Single quotes are doubled so the formatted calendar stays a single SQL string
                // literal.
                copySql.append('\'').append(calendarInSql.replace("'", "''")).append('\'');

                if (metaColumn.getDataType() == 8) {
                    String tzDesc = TimeZoneUtils.describe(calendar.getTimeZone());
                    copySql.append(", '").append(tzDesc.replace("'", "''")).append('\'');
                }
            } else {
                copySql.append('\'').append(defaultValue.toString().replace("'", "''")).append('\'');
            }
            delim = ", ";
        }
        copySql.append(" FROM ").append(workingTable);

        if (!abandonedIds.isEmpty()) {
            // SQLite keeps rowids through a table rename, so ids gathered before the rename still
            // pick out the right rows.
            copySql.append(" WHERE _rowId_ NOT IN (");
            delim = "";
            for(Long l : abandonedIds) {
                copySql.append(delim).append(l);
                delim = ", ";
            }
            copySql.append(")");
        }

        return copySql.toString();
    }

    // Whether the data of the first column can be kept in the data type of the second one
    private static boolean isCompatibleType(MetaColumn newColumn, MetaColumn oldColumn) {
        // Rules are checked in order: two type-8 columns are compatible, and either side being
        // type 9 is not, even against 7. A second column of type 7 accepts any first type, and
        // equal types match. A second column of type 2 or 3 accepts first types 1 to 3, and one of
        // type 4 or 5 accepts 1 to 5. So a first column of type 2 against a second of type 4
        // passes, but the reverse fails.
        boolean result = false;
        int newType = newColumn.getDataType();
        int oldType = oldColumn.getDataType();
        if (newType == 8 && oldType == 8) {
            result = true;
        } else if (newType == 9 || oldType == 9) {
            result = false;
        } else if (oldType == 7) {
            result = true;
        } else if (oldType == newType) {
            result = true; // identical types are always okay
        } else if (oldType == 2
                || oldType == 3) {
            if (newType == 1
                    || newType == 2
                    || newType == 3) {
                result = true;
            }
        } else if (oldType == 4
                || oldType == 5) {
            if (newType == 1
                    || newType == 2
                    || newType == 3
                    || newType == 4
                    || newType == 5) {
                result = true;
            }
        }
        return result;
    }
}
