/*
 * Batches many-to-one lookups. register groups entities by the primary key of the entity each one
 * references through a column. flush loads all missing referenced rows with chunked IN queries. It
 * then writes each loaded entity back into the referring field and adds the referrer to the loaded
 * entity's inverse list. Loaded entities are cached per related table and kept across flushes
 * until clear, while pending groups are emptied after each flush.
 */
package me.nortavel.ormprovider.query.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormprovider.query.BatchingResolver;
import me.nortavel.ormprovider.query.Dao;

class PendingEntities {

    /**
     * Per relation column, maps each referenced key to the referring entities that still await
     * assignment.
     */
    private final Map<MetaColumn, HashMap<Object, List<Object>>> pendingByColumn = Collections.synchronizedMap(new HashMap<MetaColumn, HashMap<Object, List<Object>>>());
    /**
     * Per related table, maps primary keys to loaded entities; a key maps to null while queued or
     * when no row came back, and since columns targeting the same table share one map, a key is
     * not queried again until clear.
     */
    private final Map<MetaTable, HashMap<Object, Object>> loadedByTable = Collections.synchronizedMap(new HashMap<MetaTable, HashMap<Object, Object>>());
    /**
     * Set by any register call that adds an entry; flush does nothing while it is false.
     */
    private boolean dirty = false;

    public PendingEntities() {
        clear();
    }

    //clear all data to start fresh
    public void clear() {
        // Both maps are locked in one order, pendingByColumn then loadedByTable, as in every other
        // method here.
        synchronized (pendingByColumn) {
            synchronized (loadedByTable) {
                pendingByColumn.clear();
                loadedByTable.clear();
            }
        }
    }

    //add entity to relation lookups.
    public void register(Object ob, MetaColumn column) {
        // The lookup key is the primary key of the entity that ob's field refers to, not of ob
        // itself.
        Object val = column.getRelatedTable().getPrimaryKeyColumn().getFieldValue(column.getFieldValue(ob));

        if (val != null) {//entities without a key cannot be looked up

            synchronized (pendingByColumn) {
                synchronized (loadedByTable) {
                    //first usage of this column.
                    if (!pendingByColumn.containsKey(column)) {
                        HashMap<Object, List<Object>> lookup = new HashMap<Object, List<Object>>();
                        List<Object> parents = new ArrayList<Object>();
                        parents.add(ob);
                        lookup.put(val, parents);
                        pendingByColumn.put(column, lookup);

                        // The loaded map is per table, so a second column pointing at the same
                        // table reuses the existing one.
                        if (!loadedByTable.containsKey(column.getRelatedTable())) {
                            HashMap<Object, Object> loadedLookup = new HashMap<Object, Object>();
                            loadedByTable.put(column.getRelatedTable(), loadedLookup);
                        }
                        dirty = true;
                    }

                    //column is registered but no entry for the given key yet
                    else if (!pendingByColumn.get(column).containsKey(val)) {
                        List<Object> parents = new ArrayList<Object>();
                        parents.add(ob);
                        pendingByColumn.get(column).put(val, parents);
                        dirty = true;
                    }

                    //key already registered, add entity if missing
                    else if (!pendingByColumn.get(column).get(val).contains(ob)) {
                        pendingByColumn.get(column).get(val).add(ob);
                        dirty = true;
                    }
                }
            }
        }
    }

    public void flush(BatchingResolver session) {
        if (dirty) {
            // Loading must come first, because assignRelations reads the entities that
            // loadRelations stored.
            loadRelations(session);
            assignRelations();
            dirty = false;
        }
    }

    private void loadRelations(BatchingResolver session) {
        synchronized (pendingByColumn) {
            synchronized (loadedByTable) {
                for (Map.Entry<MetaColumn, HashMap<Object, List<Object>>> entry : pendingByColumn.entrySet()) {
                    MetaColumn column = entry.getKey();
                    List<Object> references = new ArrayList<Object>();
                    for (Map.Entry<Object, List<Object>> subrylookup : entry.getValue().entrySet()) {
                        Object val = subrylookup.getKey();
                        //not loaded yet?
                        if (!loadedByTable.get(column.getRelatedTable()).containsKey(val) && !references.contains(val)) {
                            references.add(val);
                            loadedByTable.get(column.getRelatedTable()).put(val, null);
                        }
                    }
                    Dao<Object> dao = new Dao<Object>(session, (Class<Object>) column.getRelatedTable().getTableClass());
                    //search by keys
                    int step = 900;
                    for (int i = 0; i < references.size(); i += step) {
                        int bound = (i + step > references.size()) ? references.size() : i + step;
                        List<Object> sub = references.subList(i, bound);

                        // The whole sublist is passed as the single argument for the IN
                        // placeholder.
                        List<Object> schts = dao.select(column.getRelatedTable().getPrimaryKeyColumn().getColumnName() + " IN ?", sub).getAll();


                        for (Object gespraech : schts) {

                            // Each result is stored under its own primary key, which replaces the
                            // null placeholder.
                            loadedByTable.get(column.getRelatedTable()).put(column.getRelatedTable().getPrimaryKeyColumn().getFieldValue(gespraech), gespraech);
                        }
                    }
                }
            }
        }
    }

    private void assignRelations() {
        synchronized (pendingByColumn) {
            synchronized (loadedByTable) {
                for (Map.Entry<MetaColumn, HashMap<Object, List<Object>>> entry : pendingByColumn.entrySet()) {
                    MetaColumn column = entry.getKey();
                    for (Map.Entry<Object, List<Object>> subrylookup : entry.getValue().entrySet()) {
                        Object val = subrylookup.getKey();
                        // A key with no matching row still holds its null placeholder, so the
                        // source's field is set to null.
                        Object dest = loadedByTable.get(column.getRelatedTable()).get(val);
                        for (Object src : subrylookup.getValue()) {
                            column.setFieldValue(src, dest);
                            if (dest != null) {
                                // The inverse side on the loaded entity is read as a list; it is
                                // created when absent, and src is added only once.
                                List<Object> test = (List<Object>) column.getRelatedColumn().getFieldValue(dest);
                                if (test == null) {
                                    test = new ArrayList<Object>();
                                    column.getRelatedColumn().setFieldValue(dest, test);
                                }
                                if (!test.contains(src)) test.add(src);
                            }
                        }
                    }
                }
                //free up pending entries, loaded ones are kept
                for (Map.Entry<MetaColumn, HashMap<Object, List<Object>>> entry : pendingByColumn.entrySet()) {
                    // Column entries stay in the map with empty lookups, so a later register for
                    // the column skips the first-usage branch.
                    entry.getValue().clear();
                }
            }
        }
    }
}
