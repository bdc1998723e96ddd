package me.nortavel.ormsync.json2;

import java.util.HashMap;

import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormsync.model.OrmObject;

/**
 * Holds ORM objects per table, keyed by id.
 */
public class JsonOrmCache {

    private HashMap<MetaTable, HashMap<Long, OrmObject>> cache = new HashMap<>();

    public JsonOrmCache() {
    }

    public void putEntity(MetaTable table, OrmObject obj) {
        if (!cache.containsKey(table)) {
            cache.put(table, new HashMap<Long, OrmObject>());
        }

        // A duplicate id throws instead of overwriting the cached object.
        if (cache.get(table).containsKey(obj.getId())) {
            throw new IllegalArgumentException("JSONOrmDbCache already has key " + obj.getId());
        }

        cache.get(table).put(obj.getId(), obj);
    }

    public void putEntity(Class<?> clazz, OrmObject obj) {
        putEntity(MetaTable.getTable(clazz), obj);
    }

    public boolean contains(Class<?> tableClass) {
        return cache.containsKey(MetaTable.getTable(tableClass));
    }

    public OrmObject getEntity(MetaTable table, Long id) {
        // Throws NullPointerException when nothing was put for this table, so check contains
        // first. An unknown id returns null.
        return cache.get(table).get(id);
    }

    public OrmObject getEntity(Class<?> clazz, Long id) {
        return getEntity(MetaTable.getTable(clazz), id);
    }
}
