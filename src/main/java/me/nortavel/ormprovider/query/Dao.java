package me.nortavel.ormprovider.query;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.nortavel.ormprovider.exception.FieldRuntimeException;
import me.nortavel.ormprovider.exception.TableRuntimeException;
import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormprovider.model.SqliteSequence;
import me.nortavel.ormprovider.parsing.ColumnParser;
import me.nortavel.ormprovider.parsing.RowParser;
import me.nortavel.ormprovider.parsing.ValueUtils;
import me.nortavel.ormprovider.query.cache.RelationLoader;
import me.nortavel.ormprovider.util.ProviderConfig;
import me.nortavel.ormprovider.util.RelationTree;

/**
 * Data access for one mapped table. Each operation passes the result of client.acquire() to
 * endTransaction, which releases the client only when that result was true or the operation
 * failed.
 */
public final class Dao<T> {
    private MetaTable<? extends T> table;
    private BatchingResolver client;
    private Class<T> type;
    /**
     * Built by applyQuery from the current relation tree, and rebuilt whenever the tree or
     * notifyChanges changes.
     */
    private RelationLoader<T> queryCache;
    private boolean notifyChanges = true;

    /**
     * Construct Dao for a given context, passing the client options to its BatchingResolver
     */
    public Dao(Context context, Class<T> type, String className, boolean safeMultiThread) {
        ProviderConfig.initialize(context);
        this.table = MetaTable.getTable(type);
        this.type = type;
        this.client = new BatchingResolver(context.getContentResolver(), this.table.getAuthority2(), className, safeMultiThread);
        this.resetQuery();
    }

    /**
     * Construct Dao that uses the given client
     */
    public Dao(BatchingResolver client, Class<T> type) {
        this.table = MetaTable.getTable(type);
        this.type = type;
        this.client = client;
        this.resetQuery();
    }

    /**
     * Construct Dao for a given context
     */
    public Dao(Context context, Class<T> type) {
        this(context, type, null, false);
    }

    /**
     * Returns the client this Dao uses to communicate with the Android ContentProvider
     */
    public BatchingResolver getClient() {
        return this.client;
    }

    /**
     * resets the relation query used when loading objects
     */
    public Dao<T> resetQuery() {
        return applyQuery(new RelationTree(this.table.getTableClass()));
    }

    /**
     * sets the relation query built from the given selection
     */
    public Dao<T> setWhere(String where) {
        RelationTree queryForest = new RelationTree(this.table.getTableClass(), where);

        return applyQuery(queryForest);
    }

    /**
     * applies the given relation tree as the query of this Dao
     */
    public Dao<T> applyQuery(RelationTree queryForest) {
        Dao.applyJoins(queryForest, this.table);

        this.queryCache = new RelationLoader<T>(this.client, queryForest, table, notifyChanges);

        return this;
    }

    /**
     * updates the object when its id already exists, inserts it otherwise
     */
    public void save(T object) {
        MetaColumn primaryKey = this.table.getPrimaryKeyColumn();

        // The cast requires a Long key field. A null or empty id, or an id with no row, leads to
        // an insert.
        Long objectId = (Long) primaryKey.getFieldValue(object);
        boolean objectNew = ValueUtils.isEmptyValue(objectId) || !this.exists(objectId);

        if (objectNew) {
            this.insert(object);
        } else {
            this.update(object);
        }
    }

    /**
     * saves multiple objects: objects with an existing id are updated, the others inserted
     */
    public void saveAll(List<T> objects) {
        if (!objects.isEmpty()) {

            boolean endTransaction = client.acquire();

            // Objects are grouped by id, so when two objects share an id only the last one is
            // kept.
            HashMap<Object, T> objectsById = new HashMap<Object, T>();
            List<T> modelsOutsideTxToInsert = new ArrayList<T>();
            List<T> modelsOutsideTxToUpdate = new ArrayList<T>();

            for (T object : objects) {
                Object objectId = this.table.getPrimaryKeyColumn().getFieldValue(object);

                if (!ValueUtils.isEmptyValue(objectId)) {
                    objectsById.put(objectId, object);
                } else {
                    // Without an id, the database assigns one in a single insert.
                    this.insert(object);
                }
            }

            List<Object> ids = new ArrayList<Object>();
            ids.addAll(objectsById.keySet());

            // find if the ids were already inserted, if so they should be updated
            for (Object existingId : this.filterExisting(ids)) {
                modelsOutsideTxToUpdate.add(objectsById.remove(existingId));
            }

            // Ids with no row are inserted under their own id.
            modelsOutsideTxToInsert.addAll(objectsById.values());

            this.updateAll(modelsOutsideTxToUpdate);
            this.insertAll(modelsOutsideTxToInsert);

            this.endTransaction(endTransaction);
        }
    }

    /**
     * insert a single object instantly updated concerned ID or assigns it if autoincrement key
     */
    public void insert(T object) {

        boolean dauEndsTransaction = this.client.acquire();
        List<T> oObjects = new ArrayList<T>();
        ContentValues oContentValues = null;
        MetaColumn pk = this.table.getPrimaryKeyColumn();

        // keep the object in the inner cache while it is inserted
        oObjects.add(object);
        this.queryCache.load(oObjects);

        oContentValues = RowParser.getParser(type).toContentValues(object, RowParser.Action.INSERT);

        Cursor cursor = null;
        boolean oSuccess = false;

        try {
            // Only objects the client does not hold as pending yet are written. For the others the
            // cache is just loaded and unloaded.
            if (this.client.isNotPending(object)) {

                Object oObjectId = null;

                if (pk != null) {
                    oObjectId = pk.getFieldValue(object);
                    if (ValueUtils.isEmptyValue(oObjectId)) {
                        oContentValues.remove(pk.getColumnName());
                    }
                }

                // An explicit id must be free. An empty id leaves the choice to the database.
                if (!ValueUtils.isEmptyValue(oObjectId) && exists(oObjectId)) {
                    throw new TableRuntimeException(
                            this.table,
                            "cannot insert " + object.toString() + " with request id:" + oObjectId.toString() + " it already existed"
                    );
                }

                Uri oID = this.client.insert(this.table.getContentUri(), oContentValues);

                if (oID != null && pk != null) {
                    // The row is read back through the returned uri to learn the id the database
                    // gave it.
                    cursor = this.client.query(oID, null, null, null, null);

                    if (cursor.moveToFirst()) {
                        int dataIndex = cursor.getColumnIndex(pk.getColumnName());
                        pk.getHandler().readField(object, cursor, dataIndex);

                        // On an auto-increment key the database can override a requested id.
                        // Example: requested 50 but stored as 12, so swapIds(12, 50, false) moves
                        // the row to 50 and the field is set back to 50.
                        if (pk.isPrimaryKeyAutoIncrement()) {
                            if (!ValueUtils.isEmptyValue(oObjectId)) {
                                // the database assigned another id, move the row to the requested one
                                Long oColumnFieldValue = (Long) pk.getFieldValue(object);
                                if (!oColumnFieldValue.equals(oObjectId)) {
                                    swapIds(oColumnFieldValue, (Long) oObjectId, false);
                                    try {
                                        pk.setFieldValue(object, oObjectId);
                                    } catch (IllegalArgumentException e) {
                                        throw new FieldRuntimeException(pk, e);
                                    }
                                }
                            }
                        }
                    }
                }
                this.client.add(object);
            }

            // clear the inner cache again
            this.queryCache.unload();

            oSuccess = true;
        } catch (RemoteException e) {
            this.handleRemoteException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // on failure the transaction is always released
            this.endTransaction(oSuccess ? dauEndsTransaction : true);
        }
    }

    /**
     * insert multiple objects with bulkInsert instantly updated concerned ID's or assigns them if autoincrement key
     */
    public void insertAll(List<T> objects) {
        if (!objects.isEmpty()) {
            boolean endTransaction = this.client.acquire();
            boolean success = false;

            try {

                this.queryCache.load(objects);

                ContentValues[] contentValues = null;
                // Objects the client reports as pending are left out. Counts and array indexes
                // below refer to this filtered list.
                List<T> insertableObjects = this.client.withoutPending(objects);
                long lastSequenceNumber = this.lastSequence();
                // This is the highest id the batch reaches. Example: a last sequence of 10 and 3
                // objects give 13, and a requested id of 20 raises it to 20.
                long currentLastSequenceNumber = lastSequenceNumber + insertableObjects.size();

                // Maps each requested id to its object, in list order. A requested id given twice
                // keeps only the later object.
                LinkedHashMap<Long, T> idsToRenumber = new LinkedHashMap<Long, T>();

                MetaColumn pk = this.table.getPrimaryKeyColumn();

                if (pk != null) {
                    if (pk.isPrimaryKeyAutoIncrement()) {
                        lastSequenceNumber = this.lastSequence();
                        currentLastSequenceNumber = lastSequenceNumber + insertableObjects.size();
                    }

                    List<Object> oIdsToValidate = new ArrayList<Object>();
                    for (T oObject : insertableObjects) {
                        Object objectId = this.table.getPrimaryKeyColumn().getFieldValue(oObject);
                        /**
                         * objects with an explicit id on an auto-increment key are renumbered after insertion
                         */
                        if (pk.isPrimaryKeyAutoIncrement()) {
                            // A null or zero id counts as no requested id, so the database chooses.
                            if (objectId != null && ((Long) objectId) != 0L) {
                                idsToRenumber.put(((Long) objectId), oObject);
                                if (((Long) objectId) > currentLastSequenceNumber) {
                                    currentLastSequenceNumber = (Long) objectId;
                                }
                            }
                        } else {
                            // Without auto-increment, every object must carry its own id.
                            if (ValueUtils.isEmptyValue(objectId)) {
                                throw new TableRuntimeException(
                                        this.table,
                                        "could not insert the following id '" + objectId + "', ormprovider does not consider it a valid id"
                                );
                            }

                            oIdsToValidate.add(objectId);
                        }
                    }

                    oIdsToValidate.addAll(idsToRenumber.keySet());

                    // validate against db, none of the ids may exist yet:
                    List<Object> fetchedIds = this.filterExisting(oIdsToValidate);
                    if (fetchedIds.size() > 0) {
                        StringBuilder oMessage = new StringBuilder();
                        for (Object oId : fetchedIds) {
                            String oIdMessage = oId.toString();
                            oMessage.append(oIdMessage).append(" ");
                        }

                        throw new TableRuntimeException(
                                this.table, "could not insert the following ids:" + oMessage.toString() + "they already existed in the database"
                        );
                    }
                }

                RowParser parser = RowParser.getParser(this.type);
                contentValues = new ContentValues[insertableObjects.size()];
                for (int i = 0; i < insertableObjects.size(); i++) {
                    contentValues[i] = parser.toContentValues(insertableObjects.get(i), RowParser.Action.INSERT);
                }

                int inserted = this.client.bulkInsert(this.table.getContentUri(), contentValues);

                // The in-memory ids below depend on every row being inserted, so a short count
                // stops here.
                if (inserted != insertableObjects.size()) {
                    Log.i("Dao", "inserted: " + inserted + " _oObjects.size() " + insertableObjects.size());
                    throw new TableRuntimeException(
                            this.table,
                            "bulkInsert of OrmProvider did not exactly insert the right amount of objects passed in de ContentValues array");
                }

                this.client.addAll(insertableObjects);

                /**
                 * only update object-in-memory fetched PK when autoIncrement
                 */
                if (pk != null && pk.isPrimaryKeyAutoIncrement()) {
                    // This relies on the rows getting consecutive ids right after the last
                    // sequence value, in list order. With a last sequence of 10, the objects get
                    // 11, 12 and 13.
                    for (int i = 0; i < insertableObjects.size(); i++) {
                        pk.setFieldValue(insertableObjects.get(i), i + lastSequenceNumber + 1);
                    }
                    if (idsToRenumber.size() > 0) {
                        // oMinimum is the last id the plain numbering used and oMaximum is the
                        // highest id the batch reaches, so the temporary ids start above every id
                        // in the batch.
                        this.renumberIds(idsToRenumber, lastSequenceNumber + insertableObjects.size(), currentLastSequenceNumber);
                    }
                }

                this.queryCache.unload();

                success = true;
            } catch (RemoteException remoteException) {
                throw new TableRuntimeException(this.table, remoteException);
            } finally {
                // on failure the transaction is always released
                if (!success) {
                    this.endTransaction(true);
                }
            }
            this.endTransaction(endTransaction);
        }
    }

    /**
     * returns first row found of a cursor query
     */
    public T first() {
        List<T> objects = this
                .fetch(1);

        // Returns null when no row matches.
        return objects.size() == 0 ? null : objects.get(0);
    }

    /**
     * fetch a limited amount of elements
     */
    public List<T> fetch(int limitElements) {
        return this.fetchRange(limitElements, 0);
    }

    /**
     * fetch specified range
     */
    public List<T> fetchRange(int limit, int offset) {
        return this.fetchWhere(null, null, null, limit, offset);
    }

    /**
     * fetch all of this Dao
     */
    public List<T> fetchAll() {
        // A limit of 0 adds no LIMIT, so every row is returned.
        return this.fetchWhere(null, null, null, 0, 0);
    }

    /**
     * counts all rows and returns the value
     */
    public int count() {
        return this.countWhere(null, null, null);
    }

    /**
     * starts a query ordered by the given clause
     */
    public QueryTemplate<T> where(String where) {
        // The argument becomes the ordering of the query, not a selection.
        return this.select(null, (Object[]) null).orderBy(where);
    }

    /**
     * starts a query with the given selection
     */
    public Query<T> select(String where, Object... args) {
        return new QueryBuilder<T>(this).where(where, args);
    }

    /**
     * piece by piece select that gets the count
     */
    public int countWhere(String where, String selection, Object[] selectionArgs, Object... pathSegments) {
        // A one-element array lets RowIdReader hand the count back.
        int[] count = new int[1];
        // The first parameter is passed as the parent uri and the selection as the where clause.
        this.runQuery(where, new String[] {"count(*) as _COUNT"}, selection, selectionArgs, null, 0, 0,
                new RowIdReader<T>(this, count), pathSegments);
        return count[0];
    }

    /**
     * update object
     */
    public boolean update(T object) {
        boolean endTransaction = this.client.acquire();
        boolean returnValue = false;
        boolean success = false;

        try {
            List<T> objects = new ArrayList<T>();
            objects.add(object);
            this.queryCache.load(objects);

            ContentValues contentValues = RowParser.getParser(this.type).toContentValues(object, RowParser.Action.UPDATE);

            WhereClause q = new WhereClause(this.table.getPrimaryKeyColumn().getColumnName() + " = ?", new Object[]{
                    this.table.getPrimaryKeyColumn().getFieldValue(object)
            });

            // True when at least one row with the object's key changed.
            returnValue = this.client.update(this.table.getContentUri(), contentValues, q.getSql(), q.getArgs()) > 0;
            this.queryCache.unload();

            success = true;
        } catch (RemoteException e) {
            this.handleRemoteException(e);
        } finally {
            // on failure the transaction is always released
            this.endTransaction(success ? endTransaction : true);
        }

        return returnValue;
    }

    /**
     * updates the rows matching the selection with the given values
     */
    public int updateWhere(ContentValues contentValues, String selection, Object[] selectionArgs) {
        int updateCount = 0;
        boolean doesInProgressTransactioExists = this.client.acquire();
        // Wrap the raw query with SQL to make it valid
        WhereClause q = new WhereClause(selection, selectionArgs);
        boolean success = false;
        try {
            updateCount = this.client.update(this.table.getContentUri(), contentValues, q.getSql(), q.getArgs());
            success = true;
        } catch (RemoteException e) {
            this.handleRemoteException(e);
        } finally {
            // on failure the transaction is always released
            this.endTransaction(success ? doesInProgressTransactioExists : true);
        }

        return updateCount;
    }

    /**
     * update multiple objects non-deferred
     */
    public int updateAll(List<T> objects) {
        int bulkUpdateResult = 0;
        // An empty list returns 0 without touching the client.
        if (!objects.isEmpty()) {
            boolean endTransaction = this.client.acquire();
            boolean success = false;
            ContentValues[] contentValues;
            try {

                //load  models
                this.queryCache.load(objects);

                RowParser parser = RowParser.getParser(this.type);
                contentValues = new ContentValues[objects.size()];
                for (int i = 0; i < objects.size(); i++) {
                    contentValues[i] = parser.toContentValues(objects.get(i), RowParser.Action.UPDATE);
                }

                bulkUpdateResult = this.client.bulkUpdate(this.table.getContentUri(), contentValues);
                this.queryCache.unload();

                success = true;
            } catch (RemoteException e) {
                this.handleRemoteException(e);
            } finally {
                // on failure the transaction is always released
                this.endTransaction(success ? endTransaction : true);
            }
        }
        return bulkUpdateResult;
    }

    /**
     * delete all objects that match this Dao
     */
    public int deleteAll() {
        // A where clause of "1" matches every row.
        return this.deleteWhere("1", null);
    }

    /**
     * delete the object, returns whether a row was deleted
     */
    public boolean delete(T object) {
        boolean dauEndsTransaction = this.client.acquire();
        boolean success = false;
        int numDeleted = 0;
        try {
            Uri uri = this.table.getUriForValue(object);
            numDeleted = this.client.delete(uri, null, null);

            success = true;
            return numDeleted > 0;
        } catch (RemoteException e) {
            this.handleRemoteException(e);
        } finally {
            // on failure the transaction is always released
            this.endTransaction(success ? dauEndsTransaction : true);
        }

        return false;
    }

    /**
     * delete all objects that match this Dao where clause
     */
    public int deleteWhere(String where, Object... selectionArgs) {
        boolean doDeletesRequireSync = this.client.acquire();
        boolean success = false;
        int numDeleted = 0;

        try {
            WhereClause q = new WhereClause(where, selectionArgs);

            numDeleted = this.client.delete(this.table.getContentUri(), q.getSql(), q.getArgs());

            success = true;
            return numDeleted;
        } catch (RemoteException e) {
            this.handleRemoteException(e);
        } finally {
            // on failure the transaction is always released
            this.endTransaction(success ? doDeletesRequireSync : true);
        }

        return 0;
    }

    /**
     * moves the row with id objectA to id objectB; on auto-increment tables a row that already
     * holds objectB first gets the next sequence value; returns the applied id changes
     */
    public LinkedHashMap<Long, Long> swapIds(long objectA, long objectB, boolean cascade) {
        boolean endTransaction = this.client.acquire();
        LinkedHashMap<Long, Long> oChanges = new LinkedHashMap<Long, Long>();

        // Equal ids return an empty map.
        if (objectA != objectB) {

            if (this.table.getPrimaryKeyColumn().isPrimaryKeyAutoIncrement()) {
                Dao<SqliteSequence> sequenceDao = new Dao<SqliteSequence>(this.client, SqliteSequence.class);
                sequenceDao.setNotifyChanges(this.notifyChanges);

                // Reads this table's row in sqlite_sequence, which holds its highest
                // auto-increment value.
                SqliteSequence sequence = sequenceDao.select("name = ?", this.table.getTableName()).get();

                Long sequenceValue = sequence.getSeq();
                T previousB = this.findById(objectB);
                // A row already at objectB is first moved to the next sequence value so that
                // objectB is free. Its children always follow it, while A's children follow only
                // when cascade is set.
                if (previousB != null) {
                    sequenceValue++;
                    this.changeId(previousB, sequenceValue, true);
                    // remember change
                    oChanges.put(objectB, sequenceValue);
                }

                T actualA = this.findById(objectA);
                this.changeId(actualA, objectB, cascade);
                // remember change
                oChanges.put(objectA, objectB);

                // This keeps the sequence at or above every id now in use. Example: with sequence
                // 10, moving A=3 to a free B=15 sets it to 15; if B=5 was taken, that row moves to
                // 11 and the sequence becomes 11.
                sequence.setSeq(objectB > sequenceValue ? objectB : sequenceValue);

                sequenceDao.update(sequence);
            } else {
                T actualA = this.findById(objectA);
                this.changeId(actualA, objectB, cascade);
                // remember change
                oChanges.put(objectA, objectB);
            }

            // When the displaced row's new id equals objectA, the two entries are returned in
            // reverse order, with A's move first.
            if (oChanges.size() == 2) {
                List<Long> oIdsA = new ArrayList<Long>();
                List<Long> oIdsB = new ArrayList<Long>();
                for (Map.Entry<Long, Long> oChange : oChanges.entrySet()) {
                    oIdsA.add(oChange.getKey());
                    oIdsB.add(oChange.getValue());
                }
                if (oIdsB.get(0).equals(oIdsA.get(1))) {
                    oChanges = new LinkedHashMap<Long, Long>();
                    oChanges.put(oIdsA.get(1), oIdsB.get(1));
                    oChanges.put(oIdsA.get(0), oIdsB.get(0));
                }
            }
        }
        this.endTransaction(endTransaction);
        return oChanges;
    }

    /**
     * changes the id of an object in memory and in the database;
     * a null id takes the next sequence value on auto-increment tables,
     * cascade also moves the rows of children columns that refer to the old id
     */
    public void changeId(T object, Long objectId, boolean cascade) {
        boolean doesInProgressTransactioExists = this.client.acquire();
        Object previousValue = this.table.getPrimaryKeyColumn().getFieldValue(object);
        boolean success = false;

        try {
            // take the next value of the sequence
            if (objectId == null && this.table.getPrimaryKeyColumn().isPrimaryKeyAutoIncrement()) {
                Dao<SqliteSequence> sequenceDao = new Dao<SqliteSequence>(this.client, SqliteSequence.class);
                sequenceDao.setNotifyChanges(this.notifyChanges);

                SqliteSequence sequence = sequenceDao.select("name = ?", this.table.getTableName()).get();

                // Example: a sequence of 10 gives id 11, and the sequence is stored as 11.
                objectId = sequence.getSeq();
                objectId++;

                sequence.setSeq(objectId);
                sequenceDao.update(sequence);
            }

            // writeField reads the id from the object, so the field is set before the content
            // values are built. previousValue was read earlier, while the object still held the
            // old id.
            ContentValues contentValues = new ContentValues();

            // update memory field
            this.table.getPrimaryKeyColumn().setFieldValue(object, objectId);

            // then update object in the contentvalues:
            this.table.getPrimaryKeyColumn().getHandler().writeField(object, contentValues);

            // update the primary key of the 1 record holding the previous id
            if (1 != this.updateWhere(contentValues, (this.table.getPrimaryKeyColumn().getColumnName() + " = ?"), new Object[]{
                    previousValue
            })) {
                // Exactly one row must have held the previous id.
                throw new TableRuntimeException(
                        this.table, "change id from " + previousValue + " to " + objectId
                );
            }

            if (cascade) {

                ArrayList<MetaColumn> columns = new ArrayList<MetaColumn>();

                for (MetaColumn c : this.table.getMetaColumns()) {
                    if (c.isChildrenColumn()) {
                        columns.add(c);
                    }
                }

                for (MetaColumn column : columns) {

                    Class clazz = column.getRelatedTable().getTableClass();
                    Object oTypeInstance = null;
                    try {
                        // The related class needs a no-argument constructor; a non-public one is
                        // allowed through setAccessible.
                        Constructor c = clazz.getDeclaredConstructor();
                        c.setAccessible(true);
                        oTypeInstance = c.newInstance();
                    } catch (IllegalArgumentException e) {
                        throw new TableRuntimeException(column.getRelatedTable(), "instantiate object", e);
                    } catch (SecurityException e) {
                        throw new TableRuntimeException(column.getRelatedTable(), "instantiate object", e);
                    } catch (InstantiationException e) {
                        throw new TableRuntimeException(column.getRelatedTable(), "instantiate object", e);
                    } catch (IllegalAccessException e) {
                        throw new TableRuntimeException(column.getRelatedTable(), "instantiate object", e);
                    } catch (InvocationTargetException e) {
                        throw new TableRuntimeException(column.getRelatedTable(), "instantiate object", e);
                    } catch (NoSuchMethodException e) {
                        throw new TableRuntimeException(column.getRelatedTable(), "instantiate object", e);
                    }

                    // set the reference on a helper instance, plus parsing it to
                    // contentvalues
                    column.getRelatedColumn().setFieldValue(oTypeInstance, object);
                    // The related column is set to this object, which now carries the new id, so
                    // the content values hold the new foreign key. Rows still pointing at
                    // previousValue are moved to it.
                    contentValues = new ContentValues();
                    column.getRelatedColumn().getHandler().writeField(oTypeInstance, contentValues);

                    Dao<?> relationDao = new Dao(this.client, clazz);
                    relationDao.setNotifyChanges(this.notifyChanges);
                    relationDao.updateWhere(contentValues, (column.getRelatedColumn().getColumnName() + " = ?"), new Object[]{
                            previousValue
                    });
                }
            }

            success = true;
        } finally {
            // on failure the transaction is always released
            this.endTransaction(success ? doesInProgressTransactioExists : true);
        }
    }

    public Class<T> getType() {
        return this.type;
    }

    /**
     * queries the table for its last sequence number
     */
    public long lastSequence() {
        Dao<SqliteSequence> sequenceDao = new Dao<SqliteSequence>(this.client, SqliteSequence.class);
        SqliteSequence result = sequenceDao.select("name = ?", this.table.getTableName()).get();
        // Returns 0 when the table has no row in sqlite_sequence.
        return result == null ? 0 : result.getSeq();
    }

    /**
     * queries the table for the existing row id's of the provided rows and
     * returns all the existing id's
     */
    public <Q> List<Q> filterExisting(List<Q> objectIds) {
        boolean doesInProgressTransactioExists = this.client.acquire();
        boolean success = false;
        Cursor cursor = null;
        try {
            List<Q> existingObjectIds = new ArrayList<Q>();
            // Example: 250 ids give partitions of 100, 100 and 50. For an exact multiple such as
            // 200, a trailing empty partition is also queried, and an empty list queries once with
            // no ids. The partitions are views of objectIds, so the list must not change while
            // this runs.
            List<List<Q>> results = new ArrayList<List<Q>>(objectIds.size() / 100 + 1);

            // query the ids in partitions of 100
            for (int i = 0; i < objectIds.size() / 100 + 1; i++) {
                results.add(objectIds.subList(i * 100, Math.min(objectIds.size(), (i + 1) * 100)));
            }

            for (List<Q> sublists : results) {
                WhereClause q = new WhereClause(this.table.getPrimaryKeyColumn().getColumnName() + " IN ?", new Object[]{
                        sublists
                });
                ColumnParser columnParser = ColumnParser.forColumn(this.table.getPrimaryKeyColumn());
                cursor = this.client.query(this.table.getContentUri(), new String[] {this.table.getPrimaryKeyColumn().getColumnName()}, q.getSql(), q.getArgs(), null);
                while (cursor.moveToNext())
                    existingObjectIds.add((Q) columnParser.readValue(cursor, 0));
                cursor.close();
                // Cleared so the finally block does not close it a second time.
                cursor = null;
            }

            success = true;
            return existingObjectIds;
        } catch (RemoteException e) {
            throw new TableRuntimeException(this.table, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // on failure the transaction is always released
            this.endTransaction(success ? doesInProgressTransactioExists : true);
        }
    }

    /**
     * returns the row returned by this ids mapped by their ids
     */
    public <Q> Map<Q, T> mapByIds(List<Q> ids) {
        boolean doesInProgressTransactioExists = this.client.acquire();
        List<List<Q>> idPartitions = new ArrayList<List<Q>>(ids.size() / 100 + 1);

        for (int i = 0; i < ids.size() / 100 + 1; i++) {
            idPartitions.add(ids.subList(i * 100, Math.min(ids.size(), (i + 1) * 100)));
        }

        List<T> results = new ArrayList<T>();
        for (List<Q> idPartition : idPartitions) {
            results.addAll(this.select(this.table.getPrimaryKeyColumn().getColumnName() + " IN ?", new Object[]{
                    idPartition
            }).getAll());
        }

        Map<Q, T> mappings = new HashMap<Q, T>();
        for (T result : results) {
            // The keys come from the loaded objects, so Q must match the key field's type.
            // Duplicate ids give a single entry.
            mappings.put((Q) this.table.getPrimaryKeyColumn().getFieldValue(result), result);
        }

        this.endTransaction(doesInProgressTransactioExists);

        return mappings;
    }

    /**
     * finds object by id
     */
    public T findById(Object id) {
        // The row is looked up by the key uri built from id.toString().
        return this.fetchByUri(this.table.getUriForKey(id.toString()));
    }

    /**
     * walks the relation tree recursively, resolving the table of each joined column
     */
    public static void applyJoins(RelationTree queryForest, MetaTable<?> metaTable) {
        for (RelationTree tree : queryForest.getChildren()) {

            MetaColumn column = tree.getColumn();
            if (tree.getChildren().size() > 0) {
                // Recurses only into nodes with children. The table comes from the column's
                // related table, or from the field's type when that is null.
                Dao.applyJoins(tree, column.getRelatedTable() == null? MetaTable.getTable(column.getFieldType()) : column.getRelatedTable());
            }
        }
    }

    /**
     * fetch the rows matching the where clause
     */
    List<T> fetchWhere(String where, Object[] whereArgs, String orderBy, int limit, int offset) {

        return this.queryAs(this.type, null, null, where, whereArgs, orderBy, limit, offset);
    }

    /**
     * queries rows of the given class, the query cache of this Dao is reused when
     * no selection is given and the class is the type of this Dao
     */
    <Q> List<Q> queryAs(Class<Q> clazz, String parentUri, String selection, String where, Object[] whereArgs, String orderBy, int limit, int offset, Object... childArgs) {
        RelationLoader<Q> tempCache = null;
        // The Dao's own loader is reused only for its own type with no selection. Otherwise a
        // fresh tree and loader are built for each call with the current notifyChanges.
        if (selection == null && clazz == this.type) {
            tempCache = (RelationLoader<Q>) this.queryCache;
        } else {
            MetaTable<Q> table = (MetaTable<Q>) MetaTable.getTable(clazz);
            RelationTree queryTree = new RelationTree(clazz, selection);
            Dao.applyJoins(queryTree, table);
            tempCache = new RelationLoader<Q>(this.client, queryTree, table, this.notifyChanges);
        }

        ArrayList<Q> results = new ArrayList<Q>();
        this.runQuery(parentUri, null, where, whereArgs, orderBy, limit, offset, new RowListReader<Q>(this, clazz, results, tempCache), childArgs);
        return results;
    }

    /**
     * fetches the first row of the uri and loads it into the inner cache
     */
    private T fetchByUri(Uri uri) {

        boolean doesInProgressTransactioExists = this.client.acquire();
        boolean success = false;

        T object = null;
        Cursor cursor = null;

        try {
            cursor = this.client.query(uri, null, null, null, null);
            if (cursor.moveToFirst()) {
                object = RowParser.getParser(this.type).fromCursor(cursor);
            }

            // also put the model in the inner cache
            if (object != null) {
                List<T> results = new ArrayList<T>();
                results.add(object);
                this.queryCache.loadEager(results);
            }

            success = true;
        } catch (RemoteException e) {
            this.handleRemoteException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // on failure the transaction is always released
            this.endTransaction(success ? doesInProgressTransactioExists : true);
        }

        return object;
    }

    /**
     * whether a row with the given id exists
     */
    private boolean exists(Object objectId) {
        List<Object> results = this.filterExisting(Arrays.asList(new Object[]{objectId}));
        // True only when exactly one id comes back.
        return results.size() == 1;
    }

    /**
     * queries with or without a limit of offset
     */
    private void runQuery(String parentUri, String[] columns, String where, Object[] whereArgs, String orderBy, int limit, int offset, CursorHandler reader, Object... parentVariadics) {
        boolean endTransaction = this.client.acquire();
        Uri uri = null;
        // Without a parent uri, the path segments are appended to the content uri one by one. With
        // one, the parent path is joined with '>' and the segments are ignored.
        if (parentUri == null) {
            uri = this.table.getContentUri();

            // apply hierarchy in uri
            if (parentVariadics != null) {
                for (Object v : parentVariadics) {
                    uri = Uri.withAppendedPath(uri, v.toString());
                }
            }
        } else {
            uri = Uri.parse(this.table.getContentUri().toString() + ">" + parentUri);
        }
        // Wrap the raw query with SQL to make it valid
        WhereClause q = new WhereClause(where, whereArgs);

        Cursor cursor = null;
        boolean success = false;

        try {
            StringBuilder sortOrder = new StringBuilder();
            if (orderBy != null) {
                sortOrder.append(orderBy);
            }

            // Limit and offset are appended to the sort order. Example: orderBy "name", limit 10
            // and offset 20 give "name LIMIT 20,10". A limit of 0 drops the offset too, and with
            // neither an empty string is passed.
            if (limit > 0) {
                if (orderBy != null) {
                    sortOrder.append(" ");
                }
                sortOrder.append("LIMIT ");
                if (offset > 0) {
                    sortOrder.append(offset).append(",");
                }
                sortOrder.append(limit);
            }

            String sort = sortOrder.toString();

            cursor = this.client.query(uri, columns, q.getSql(), q.getArgs(), sort);
            reader.handle(cursor);

            success = true;
        } catch (RemoteException e) {
            this.handleRemoteException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // on failure the transaction is always released
            this.endTransaction(success ? endTransaction : true);
        }
    }

    /**
     * moves the given rows to their requested ids in one bulk update, using temporary ids above
     * oMaximum, and raises the sequence to oMaximum when it is higher than oMinimum
     */
    private void renumberIds(LinkedHashMap<Long, T> swapsById, long oMinimum, long oMaximum) {
        boolean success = false;
        try {
            // The first half of the array moves each row to a temporary id and the second half
            // moves it from there to its requested id. This way no step lands on an id another row
            // still holds. Example: oMaximum 20 and a row at 11 requesting 20: 11 goes to 21, then
            // 21 goes to 20.
            ContentValues[] contentValueSwaps = new ContentValues[swapsById.size() * 2];

            MetaColumn pk = this.table.getPrimaryKeyColumn();
            int i = 0;
            for (Map.Entry<Long, T> entry : swapsById.entrySet()) {
                long newId = oMaximum + 1 + i++;
                // the '*' prefixed key holds the current id of the row, the plain key the id to set
                ContentValues oBackupId = new ContentValues();
                oBackupId.put("*" + pk.getColumnName(), (Long) pk.getFieldValue(entry.getValue()));
                oBackupId.put(pk.getColumnName(), newId);
                contentValueSwaps[i - 1] = oBackupId;

                ContentValues updateId = new ContentValues();
                updateId.put("*" + pk.getColumnName(), newId);
                updateId.put(pk.getColumnName(), entry.getKey());
                contentValueSwaps[swapsById.size() + i - 1] = updateId;
            }

            this.client.bulkUpdate(this.table.getContentUri(), contentValueSwaps);

            // The sequence is raised only when a requested id went past the plain numbering, so
            // later inserts start above it.
            if (oMinimum < oMaximum) {
                ContentValues oSequenceUpdate = new ContentValues();

                oSequenceUpdate.put("seq", oMaximum);

                int updated = this.client.update(MetaTable.getTable(SqliteSequence.class).getContentUri(), oSequenceUpdate,
                        "name = ?", new String[] {this.table.getTableName()});

                if (updated < 1) {
                    throw new TableRuntimeException(this.table, "change seq of table sqlite_sequence");
                }
            }

            // The objects now carry their requested ids.
            for (Map.Entry<Long, T> entry : swapsById.entrySet()) {
                this.table.getPrimaryKeyColumn().setFieldValue(entry.getValue(), entry.getKey());
            }

            success = true;
        } catch (RemoteException e) {
            this.handleRemoteException(e);
        } finally {
            // the transaction is only released here when something went wrong
            this.endTransaction(!success);
        }
    }

    /**
     * rethrows the SQLiteException behind a RemoteException, wraps any other cause
     */
    private void handleRemoteException(RemoteException e) {
        // This always throws: either the SQLiteException cause itself, or a RuntimeException
        // wrapping e.
        if (e != null && e.getCause() != null && SQLiteException.class.isAssignableFrom(e.getCause().getClass())) {
            throw (SQLiteException) e.getCause();
        } else {
            throw new RuntimeException("Exception of unknown type", e);
        }
    }

    /**
     * ends transaction by releasing the lock
     */
    private void endTransaction(boolean doesInProgressTransactionExists) {
        if (doesInProgressTransactionExists) {
            this.client.release();
        }
    }

    /**
     * controls whether this dao should notify for all changed content across the specified content URI of the observed table
     */
    public void setNotifyChanges(boolean switchState) {
        this.notifyChanges = switchState;
        // queryCache is null only before the constructor's resetQuery. Afterwards the loader is
        // rebuilt on the same tree so the new flag takes effect.
        if (this.queryCache != null) {
            this.applyQuery(this.queryCache.getRelationTree());
        }

    }

    public RelationTree getQuery() {
        return this.queryCache.getRelationTree();
    }
}
