/*
 * Base for queries: subclasses supply range and where lookups, and the final helpers are built on
 * those two methods.
 */
package me.nortavel.ormprovider.query;

import java.util.List;

public abstract class QueryTemplate<T> {
    public abstract List<T> queryRange(int limit, int offset, String where, Object... whereArgs);
    public abstract List<T> queryWhere(String where, Object... whereArgs);

    public final T get(){
        return getFirst(null);
    }

    public final T getFirst(String where, Object... whereArgs){
        // Asks for at most one row at offset 0; an empty result yields null rather than an
        // exception.
        List<T> results = queryRange(1, 0, where, whereArgs);
        if(results.size() == 0) {
            return null;
        }

        return results.get(0);
    }

    public final List<T> getLimited(int limit){
        return getRange(limit, 0);
    }

    public final List<T> getRange(int limit, int offset){
        return queryRange(limit, offset, null);
    }

    /**
     * A null where means no filter, so getAll, fetchAll and resetQuery all return every row the
     * query covers.
     */
    public final List<T> getAll(){
        return queryWhere(null);
    }

    public final T first(){
        return get();
    }

    public final List<T> fetchAll(){
        return getAll();
    }

    public final List<T> resetQuery(){
        return getAll();
    }

}
