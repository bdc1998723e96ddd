/*
 * Batches one-to-many lookups. register groups owner entities by their own primary key for each
 * children column. flush queries the related table with chunked IN queries on the back-reference
 * column and collects the children under each owner key. Assignment then gives each owner its
 * child list and points every child back at an owner. Loaded lists are cached per column and
 * survive flushes until clear, while pending owners are dropped after each flush.
 */
package me.nortavel.ormprovider.query.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.query.BatchingResolver;
import me.nortavel.ormprovider.query.Dao;

class PendingRelations {


    /**
     * Per relation column, maps each owner's primary key to the owner entities that await their
     * child list.
     */
    private final Map<MetaColumn, HashMap<Object, List<Object>>> pendingByColumn = Collections.synchronizedMap(new HashMap<MetaColumn, HashMap<Object, List<Object>>>());
    /**
     * Per relation column, not per table, maps owner keys to the children loaded for them; a
     * queued key maps to an empty list, so owners without children get an empty list.
     */
    private final Map<MetaColumn, HashMap<Object, List<Object>>> loadedByColumn = Collections.synchronizedMap(new HashMap<MetaColumn, HashMap<Object, List<Object>>>());
    /**
     * Set when register adds an entry; flush skips all work while it is false, its default.
     */
    private boolean dirty;

    public PendingRelations() {
        clear();
    }

    //clear all data to start fresh
    public void clear() {
        synchronized (pendingByColumn) {
            synchronized (loadedByColumn) {
                pendingByColumn.clear();
                loadedByColumn.clear();
            }
        }
    }

    //add entity to relation lookups.
    public void register(Object ob, MetaColumn column) {
        // Unlike PendingEntities, the key is ob's own primary key, read through the column's
        // owning table.
        Object val = column.getMetaTable().getPrimaryKeyColumn().getFieldValue(ob);

        if (val != null) {//entities without a key cannot be looked up

            synchronized (pendingByColumn) {
                synchronized (loadedByColumn) {
                    //first usage of this column.
                    if (!pendingByColumn.containsKey(column)) {
                        HashMap<Object, List<Object>> lookup = new HashMap<Object, List<Object>>();
                        List<Object> parents = new ArrayList<Object>();
                        parents.add(ob);
                        lookup.put(val, parents);
                        pendingByColumn.put(column, lookup);

                        if (!loadedByColumn.containsKey(column)) {
                            HashMap<Object, List<Object>> loadedLookup = new HashMap<Object, List<Object>>();
                            loadedByColumn.put(column, loadedLookup);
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
        // The locks are held for the whole flush; the synchronized blocks in the helpers re-enter
        // the same monitors, which Java allows.
        synchronized (pendingByColumn) {
            synchronized (loadedByColumn) {
                if (dirty) {
                    loadRelations(session);
                    assignRelations();
                    dirty = false;
                }
            }
        }
    }

    private void loadRelations(BatchingResolver session) {
        synchronized (pendingByColumn) {
            synchronized (loadedByColumn) {
                for (Map.Entry<MetaColumn, HashMap<Object, List<Object>>> entry : pendingByColumn.entrySet()) {
                    MetaColumn column = entry.getKey();
                    List<Object> references = new ArrayList<Object>();
                    for (Map.Entry<Object, List<Object>> subrylookup : entry.getValue().entrySet()) {
                        Object val = subrylookup.getKey();
                        //not loaded yet?
                        if (!loadedByColumn.get(column).containsKey(val) && !references.contains(val)) {
                            references.add(val);
                            // The empty list marks the key as requested, so later flushes skip it.
                            loadedByColumn.get(column).put(val, new ArrayList<Object>());
                        }
                    }
                    Dao<Object> dao = new Dao<Object>(session, (Class<Object>) column.getRelatedTable().getTableClass());
                    //search by keys
                    int step = 900;
                    for (int i = 0; i < references.size(); i += step) {
                        int bound = (i + step > references.size()) ? references.size() : i + step;
                        List<Object> sub = references.subList(i, bound);

                        // Children are found by their back-reference column matching the owner
                        // keys, with 900 keys per query; for example, 1000 keys give two queries
                        // of 900 and 100.
                        List<Object> schts = dao.select(column.getRelatedColumn().getColumnName() + " IN ?", sub).getAll();


                        for (Object gespraech : schts) {
                            // A child's back-reference holds the owner entity, so the owner key is
                            // that entity's primary key, read through the owning table.
                            Object gespKey = column.getMetaTable().getPrimaryKeyColumn().getFieldValue(column.getRelatedColumn().getFieldValue(gespraech));
                            loadedByColumn.get(column).get(gespKey).add(gespraech);
                        }
                    }
                }
            }
        }
    }

    private void assignRelations() {
        synchronized (pendingByColumn) {
            synchronized (loadedByColumn) {
                for (Map.Entry<MetaColumn, HashMap<Object, List<Object>>> entry : pendingByColumn.entrySet()) {
                    MetaColumn column = entry.getKey();
                    for (Map.Entry<Object, List<Object>> subrylookup : entry.getValue().entrySet()) {
                        Object val = subrylookup.getKey();
                        List<Object> dests = loadedByColumn.get(column).get(val);
                        for (Object src : subrylookup.getValue()) {
                            // Every source with the same key is given the cached list for that
                            // key.
                            column.setFieldValue(src, dests);
                            for (Object dest : dests) {
                                // Each child's back-reference is set to src in turn, so when
                                // several sources share a key the last one processed remains.
                                column.getRelatedColumn().setFieldValue(dest, src);
                            }
                        }
                    }
                }
                //free up pending entries, loaded ones are kept
                for (Map.Entry<MetaColumn, HashMap<Object, List<Object>>> entry : pendingByColumn.entrySet()) {
                    // Pending lookups are emptied but column entries remain; loaded children stay
                    // cached until clear.
                    entry.getValue().clear();
                }
            }
        }
    }
}
