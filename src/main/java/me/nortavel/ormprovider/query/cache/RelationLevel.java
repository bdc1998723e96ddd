/*
 * Holds one level of a relation tree: entities of a single table that are saved together and
 * de-duplicated by primary key as they are added. When parent entities and their back-reference
 * column are supplied, load also finds stored rows that point at those parents. It clears the
 * reference on any such row that is not among this level's items, which detaches children removed
 * from a parent. Lookups and updates use IN lists of at most 995 keys.
 */
package me.nortavel.ormprovider.query.cache;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormprovider.parsing.ValueUtils;
import me.nortavel.ormprovider.query.BatchingResolver;
import me.nortavel.ormprovider.query.Dao;

public class RelationLevel<T> {

    /**
     * Entities of this level in insertion order; an entity whose primary key is already present is
     * dropped, and one without a key value is always kept.
     */
    private final List<T> items = Collections.synchronizedList(new ArrayList<T>());
    /**
     * Primary keys of the items added so far, used only for de-duplication.
     */
    private final List<Object> seenKeys = Collections.synchronizedList(new ArrayList<Object>());
    /**
     * Entries are read in load as parent entities whose primary keys are taken; setParentKeys
     * replaces the whole list.
     */
    private final List<Object> pendingKeys = Collections.synchronizedList(new ArrayList<Object>());

    /**
     * Passed to the Dao as its notify flag; when false, it selects the row-id filtered lookup for
     * unlinking.
     */
    private boolean lazy = true;
    /**
     * Back-reference column on this level's table; it stays null unless setParentKeys runs, and
     * while it is null load only saves.
     */
    private MetaColumn column;
    private MetaTable table;

    public RelationLevel(MetaTable table, List<T> values, boolean lazy) {
        this.lazy = lazy;
        this.table = table;
        for (T item : values) {
            addItem(item);
        }
    }

    public RelationLevel(MetaTable table, boolean lazy) {
        this.lazy = lazy;
        this.table = table;
    }

    public void setParentKeys(List<Object> keys, MetaColumn column) {
        //replace previous parent data
        synchronized (pendingKeys) {
            pendingKeys.clear();
            pendingKeys.addAll(keys);
        }
        this.column = column;
    }

    private void addItem(T item) {
        Object key = table.getPrimaryKeyColumn().getFieldValue(item);

        if (!ValueUtils.isEmptyValue(key)) {
            if (!seenKeys.contains(key)) {
                seenKeys.add(key);
                items.add(item);
            }
        } else {
            items.add(item);
        }
    }

    public void load(BatchingResolver session) {
        Dao<T> dao = new Dao<T>(session, (Class<T>) table.getTableClass());
        dao.setNotifyChanges(lazy);
        // All items are saved before the unlink step, which reads their primary keys only after
        // saving.
        dao.saveAll(items);

        //unlink removed items from their previous parents
        synchronized (pendingKeys) {
            List<Object> pkeys = new ArrayList<Object>();

            //save all current pkeys
            for (T item : items) {
                pkeys.add(table.getPrimaryKeyColumn().getFieldValue(item));
            }

            if (column != null) {
                //collect parent primary keys
                List<Object> fkeys = new ArrayList<Object>(pendingKeys.size());
                for (Object parent : pendingKeys) {
                    // Parent keys come from the primary key of the table that the back-reference
                    // column points to.
                    fkeys.add(column.getRelatedTable().getPrimaryKeyColumn().getFieldValue(parent));
                }

                //create lists
                int bigInZahl = 995;//WHERE COLUMN IN;
                // Parent keys are split into lists of up to 995, with one IN lookup per list; for
                // example, 1000 keys give lists of 995 and 5.
                List<List<Object>> lsts = new ArrayList<List<Object>>((fkeys.size() / bigInZahl) + 1);
                for (int z = 0; z < (fkeys.size() / bigInZahl) + 1; z++) {
                    lsts.add(fkeys.subList(z * bigInZahl, Math.min(fkeys.size(), (z + 1) * bigInZahl)));
                }

                //process lists
                for (List<Object> lst : lsts) {
                    List<Object> list = new ArrayList<Object>();
                    //search difference
                    if (!lazy && table.getRowIdColumn() != null) {
                        for (Object obj : dao.select(table.getRowIdColumn().getColumnName() + " = ? AND " + column.getColumnName() + " IN ?", true, lst).getAll()) {
                            //stored child no longer part of this level?
                            if (!pkeys.contains(table.getPrimaryKeyColumn().getFieldValue(obj))) {
                                list.add(table.getPrimaryKeyColumn().getFieldValue(obj));//save key for unlinking
                            }
                        }
                    } else {
                        for (Object obj : dao.select(column.getColumnName() + " IN ?", lst).getAll()) {
                            //stored child no longer part of this level?
                            if (!pkeys.contains(table.getPrimaryKeyColumn().getFieldValue(obj))) {
                                list.add(table.getPrimaryKeyColumn().getFieldValue(obj));//save key for unlinking
                            }
                        }
                    }
                    // Rows to unlink are updated in chunks of at most 995 keys per statement.
                    for (int i = 0; i < list.size(); i += bigInZahl) {
                        int bound = (i + bigInZahl > list.size()) ? list.size() : i + bigInZahl;
                        List<Object> sub = list.subList(i, bound);
                        final ContentValues cv = new ContentValues();
                        // Unlinking only sets the back-reference column to null; the rows
                        // themselves remain.
                        cv.putNull(column.getColumnName());
                        // The sublist is wrapped in an array so that it binds as the single IN
                        // argument.
                        dao.updateWhere(cv, table.getPrimaryKeyColumn().getColumnName() + " IN ?", new Object[]{sub});
                    }
                }
            }
        }
    }
}
