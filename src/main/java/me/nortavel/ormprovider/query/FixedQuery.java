/*
 * Answers field queries for a prebuilt Query: both methods pass the executor's model class, path,
 * built where clause, argument array and ordering to its helper's queryAs, and differ only in
 * offset and row limit.
 */
package me.nortavel.ormprovider.query;

import java.util.List;

class FixedQuery<T> extends QueryTemplate<T> {
    final Query executor;

    FixedQuery(Query executor) {
        this.executor = executor;
    }

    @Override
    public List queryRange(int offset, int maxRows, String field, Object... fieldArgs) {
        return executor.helper.queryAs(executor.modelClass, executor.buildPath(), field, executor.buildWhere(), executor.args.toArray(), executor.orderBy, offset, maxRows, fieldArgs);
    }

    @Override
    public List queryWhere(String field, Object... fieldArgs) {
        // Offset and maxRows are both passed as zero here.
        return executor.helper.queryAs(executor.modelClass, executor.buildPath(), field, executor.buildWhere(), executor.args.toArray(), executor.orderBy, 0, 0, fieldArgs);
    }
}
