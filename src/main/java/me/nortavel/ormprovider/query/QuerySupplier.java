/*
 * Supplies the first row the query returns for the stored selection, or null when none matches.
 */
package me.nortavel.ormprovider.query;

class QuerySupplier implements Supplier {
    final QueryTemplate query;
    final String selection;

    QuerySupplier(QueryTemplate query, String where) {
        this.query = query;
        this.selection = where;
    }

    @Override
    public Object get() {
        return query.getFirst(selection);
    }
}
