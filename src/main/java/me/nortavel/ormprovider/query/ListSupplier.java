/*
 * Adapts a QueryTemplate to DataSource: each load runs queryWhere with the stored selection and no
 * arguments.
 */
package me.nortavel.ormprovider.query;

import java.util.List;

class ListSupplier implements DataSource {
    final QueryTemplate query;
    final String selection;

    ListSupplier(QueryTemplate query, String selection) {
        this.query = query;
        this.selection = selection;
    }

    @Override
    public Object load() {
        return fetchList();
    }

    public List fetchList() {
        return query.queryWhere(selection);
    }
}
