/*
 * Caches ORM objects by class name and id while parsed rows are resolved, and reconciles them with
 * the local database. getOrCreate hands out one shared instance per class and id, so rows that
 * reference the same record end up pointing at the same object. flush reloads every registered id
 * through a Dao, then gives objects whose id is not synchronized a new id. save registers an
 * object, flushes, and puts the object back under its id.
 */
package me.nortavel.ormsync.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormprovider.query.BatchingResolver;
import me.nortavel.ormprovider.query.Dao;
import me.nortavel.ormsync.model.OrmObject;

public class ObjectCache {
    private final MetaTable table;
    /**
     * The outer key is the class name passed to MetaTable.getTableByName; the inner map goes from
     * id to object, and a null value marks an id that is registered but not loaded yet.
     */
    private HashMap<String, HashMap<Long, OrmObject>> objects;

    public ObjectCache(MetaTable table) {
        this.table = table;
        objects = new HashMap<>();
    }

    /**
     * Adds the id with a null placeholder and leaves any existing entry untouched, so the next
     * flush loads it.
     */
    protected void registerId(String tableClassName, long id) {
        if (!objects.containsKey(tableClassName)) {
            objects.put(tableClassName, new HashMap<Long, OrmObject>());
        }

        if (!objects.get(tableClassName).containsKey(id)) {
            objects.get(tableClassName).put(id, null);
        }
    }

    public void save(BatchingResolver resolver, OrmObject obj) {
        registerId(obj.getClass().getName(), obj.getId());
        // The id is dropped before flushing so that flush neither looks it up nor replaces it;
        // registerId still guarantees that the class map exists for the get calls here.
        objects.get(obj.getClass().getName()).remove(obj.getId());
        flush(resolver);
        objects.get(obj.getClass().getName()).put(obj.getId(), obj);
    }

    public void flush(BatchingResolver resolver) {

        // first sweep, make sure we have all objects from local database

        for (Map.Entry<String, HashMap<Long, OrmObject>> entry: objects.entrySet()) {
            MetaTable table = MetaTable.getTableByName(entry.getKey());
            HashMap<Long, OrmObject> map = entry.getValue();

            Dao<OrmObject> dao = new Dao<>(resolver, table.getTableClass());

            ArrayList<Long> ids = new ArrayList<>();
            ids.addAll(map.keySet());

            // Each map is rebuilt from whatever mapByIds returns for its current ids, so
            // placeholders are replaced by loaded objects.
            map.clear();
            map.putAll(dao.mapByIds(ids));

            persistPending(dao, map);
        }
    }

    /**
     * objects whose id is not synchronized get a new id assigned
     * and are stored in the map under that new id
     */
    private void persistPending(Dao<OrmObject> dao, HashMap<Long, OrmObject> map) {

        // Pending objects are collected first, because changing map while iterating its entry set
        // would throw ConcurrentModificationException.
        HashMap<Long, OrmObject> newMap = new HashMap<>();

        for (Map.Entry<Long, OrmObject> mapEntry : map.entrySet()) {
            long id = mapEntry.getKey();
            OrmObject obj = mapEntry.getValue();

            if (!obj.isSynchronizedId()) {
                newMap.put(id, obj);
            }
        }

        for (Map.Entry<Long, OrmObject> mapEntry : newMap.entrySet()) {
            long id = mapEntry.getKey();
            OrmObject obj = mapEntry.getValue();

            map.remove(id);

            dao.changeId(obj, null, true);
            // The object is keyed again under the id that changeId assigned.
            map.put(obj.getId(), obj);
        }
    }

    /**
     * returns the cached object for the id, creating and caching a new
     * instance when none is cached; a null id always yields a new instance
     */
    public OrmObject getOrCreate(String className, Long id) {
        HashMap<Long, OrmObject> map = objects.get(className);

        if (map == null) {
            map = new HashMap<>();
            objects.put(className, map);
        }

        OrmObject obj = map.get(id);

        if (id != null) {

            if (obj == null) {
                obj = (OrmObject) MetaTable.getTableByName(className).newInstance();

                obj.setId(id);
                // Created instances are marked synchronized, so persistPending never assigns them
                // a new id.
                obj.setSynchronizedId(true);

                map.put(id, obj);
            }
        } else {
            obj = (OrmObject) MetaTable.getTableByName(className).newInstance();
            obj.setSynchronizedId(true);
        }

        return obj;
    }
}
