/*
 * Stores ORM objects keyed by table metadata and id, with lookups by table or by entity class, the
 * class being resolved through MetaTable.getTable.
 */
package me.nortavel.ormsync.json2;

import java.util.HashMap;

import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormsync.model.OrmObject;

public class JsonOrmCache {

    private HashMap<MetaTable, HashMap<Long, OrmObject>> cache = new HashMap<>();

    public JsonOrmCache() {
    }

    public void putByTable(MetaTable table, OrmObject obj) {
        if (!cache.containsKey(table)) {
            cache.put(table, new HashMap<Long, OrmObject>());
        }

        // Each id may be stored once per table; a second put throws IllegalArgumentException
        // instead of replacing the object.
        if (cache.get(table).containsKey(obj.getId())) {
            throw new IllegalArgumentException("JSONOrmDbCache already has key " + obj.getId());
        }

        cache.get(table).put(obj.getId(), obj);
    }

    public void putByType(Class<?> clazz, OrmObject obj) {
        putByTable(MetaTable.getTable(clazz), obj);
    }

    /**
     * True once anything has been stored for the class's table.
     */
    public boolean contains(Class<?> tableClass) {
        return cache.containsKey(MetaTable.getTable(tableClass));
    }

    public OrmObject getByTable(MetaTable table, Long id) {
        // A table with nothing cached, like an unknown id, returns null.
        return cache.containsKey(table) ? cache.get(table).get(id) : null;
    }

    public OrmObject getByType(Class<?> clazz, Long id) {
        return getByTable(MetaTable.getTable(clazz), id);
    }
}
