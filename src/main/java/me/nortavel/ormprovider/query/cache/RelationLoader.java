/*
 * Walks a relation tree from a list of root entities to save or load their related entities. For
 * saving, load orders one RelationLevel per tree column around an empty root marker, with parents
 * before it and children after it, and saves the parent levels; unload then saves the child
 * levels. For eager loading, loadEager registers each tree level's entities in PendingEntities or
 * PendingRelations, flushes both caches to fill in the relations, and descends into the related
 * entities. In load, a tree column that is neither a parent nor a children column raises
 * FieldRuntimeException.
 */
package me.nortavel.ormprovider.query.cache;

import java.util.ArrayList;
import java.util.List;

import me.nortavel.ormprovider.exception.FieldRuntimeException;
import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormprovider.parsing.ValueUtils;
import me.nortavel.ormprovider.query.BatchingResolver;
import me.nortavel.ormprovider.util.RelationTree;

public class RelationLoader<T> {

    /**
     * Item-less level that marks the root's position in levels: entries before it hold parents to
     * save first, and entries after it hold children.
     */
    private RelationLevel<T> rootLevel;
    /**
     * Rebuilt by each load and ordered so that entities referenced by others come earlier.
     */
    private List<RelationLevel> levels;

    /**
     * Created fresh by each loadEager call and cleared when that call ends.
     */
    private PendingEntities entityCache;
    private PendingRelations joinCache;

    private RelationTree relationTree;
    private MetaTable<? extends T> table;
    private BatchingResolver session;
    private boolean lazy;

    public RelationLoader(BatchingResolver session, RelationTree relationTree, MetaTable<? extends T> table, boolean lazy) {
        this.relationTree = relationTree;
        this.table = table;
        this.session = session;
        this.lazy = lazy;

    }

    public void load(List root) {
        levels = new ArrayList<RelationLevel>();
        // The root level is created without items, so neither load nor unload saves the root
        // entities themselves.
        rootLevel = new RelationLevel<T>(table, lazy);
        levels.add(rootLevel);
        loadLevel(relationTree, root, rootLevel);

        // Saves only the levels ahead of the root, which are the parents the root entities
        // reference; unload must follow for the rest, and before load runs, levels is null.
        for (int i = 0; i < levels.indexOf(rootLevel); i++) {
            levels.get(i).load(session);
        }
    }

    public void unload() {
        // Saves the child levels in list order, then empties the list.
        for (int i = levels.indexOf(rootLevel) + 1; i < levels.size(); i++) {
            levels.get(i).load(session);
        }
        levels.clear();
    }

    private void loadLevel(RelationTree level, List<Object> items, RelationLevel prevLevel) {
        for (RelationTree inner : level.getChildren()) {
            MetaColumn column = inner.getColumn();

            //get values for given entities.
            if (column.isChildrenColumn() || column.isParentColumn()) {
                List<Object> values = collectValues(items, column);
                RelationLevel relLevel = new RelationLevel<Object>(column.getRelatedTable(), values, lazy);

                //add relation level in correct order
                int index = levels.indexOf(prevLevel);

                if (column.isParentColumn()) {
                    levels.add(index, relLevel);
                }

                //remember parents to unlink removed children later on
                else {
                    // Child levels go right after the current level, and the current items are
                    // passed as parents so that load can unlink removed children.
                    relLevel.setParentKeys(items, column.getRelatedColumn());
                    levels.add(index + 1, relLevel);
                }

                // Recursing with the collected values makes the new level the reference point for
                // deeper columns.
                loadLevel(inner, values, relLevel);

            } else {
                throw new FieldRuntimeException(column, "should be a relationfield because this column is used here to save relations");
            }
        }
    }

    private List<Object> collectValues(List<Object> items, MetaColumn column) {
        List<Object> values = new ArrayList<Object>();
        //extract all values referenced by column
        for (Object item : items) {
            if (column.isParentColumn()) {
                Object val = column.getFieldValue(item);
                if (val != null) {
                    // Referenced entities are de-duplicated with contains, but one whose key value
                    // is empty is always added.
                    if (ValueUtils.isEmptyValue(column.getRelatedTable().getPrimaryKeyColumn().getFieldValue(val)) || !values.contains(val)) {
                        values.add(val);
                    }
                }
            } else if (column.isChildrenColumn()) {
                List<Object> vals = (List<Object>) column.getFieldValue(item);
                if (vals != null) {
                    for (Object val : vals) {
                        // Each child's back-reference is set to its parent during collection;
                        // children are not de-duplicated here.
                        column.getRelatedColumn().setFieldValue(val, item);
                    }
                    values.addAll(vals);
                }
            }
        }
        return values;
    }

    public void loadEager(List level) {
        entityCache = new PendingEntities();
        joinCache = new PendingRelations();
        // Only related entities are queried; the given list itself is used as it stands.
        cacheLevel(relationTree, level);
        entityCache.clear();
        joinCache.clear();
    }

    public RelationTree getRelationTree() {
        return relationTree;
    }

    private void cacheLevel(RelationTree level, List<Object> items) {

        for (RelationTree inner : level.getChildren()) {
            MetaColumn column = inner.getColumn();

            // Parent columns go to the entity cache, and every other column goes to the join
            // cache.
            if (column.isParentColumn()) {
                for (Object item : items) {
                    entityCache.register(item, column);
                }
            }
            else {

                for (Object item : items) {
                    joinCache.register(item, column);
                }
            }
        }
        // Both caches are flushed before recursing, so collectValues reads the relations that were
        // just assigned.
        entityCache.flush(session);
        joinCache.flush(session);

        if (level.getChildren() != null) {
            for (RelationTree inner : level.getChildren()) {
                MetaColumn column = inner.getColumn();
                // Each child column's loaded values become the items of the next level.
                cacheLevel(inner, collectValues(items, column));
            }
        }
    }
}
