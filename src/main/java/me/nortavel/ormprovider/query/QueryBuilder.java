/*
 * Collects an entity class, its Dao, and lists of columns, joins and arguments, then turns them
 * into Query objects. where adds a selection and its arguments. The two query methods run a Query
 * with a null selection straight away.
 */
package me.nortavel.ormprovider.query;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class QueryBuilder<T> extends QueryTemplate<T> {

    private Class<T> entityClass;
    private Dao<?> table;
    private List<String> columns;
    private List<String> joins;
    private List<Object> args;

    QueryBuilder(Dao<T> table) {
        // Starts from empty mutable lists, with the entity class taken from the Dao's own type.
        this(table.getType(), table, new LinkedList<String>(), new LinkedList<String>(), new LinkedList<Object>());
    }

    QueryBuilder(Class<T> entityClass, Dao<?> table, List<String> columns, List<String> joins, List<Object> args) {
        this.entityClass = entityClass;
        this.table = table;
        this.columns = columns;
        this.joins = joins;
        this.args = args;
    }

    public Query<T> where(String selection, Object... selectionArgs) {
        // Arguments are appended to a copy of the collected args, so each Query built from this
        // builder carries only its own selection arguments after them.
        List<Object> queryArgs = new LinkedList<Object>(args);
        // A null varargs array adds nothing, so the query carries only the collected args.
        if (selectionArgs != null) queryArgs.addAll(Arrays.asList(selectionArgs));
        return new Query<T>(entityClass, columns, table, joins, selection,  queryArgs);
    }

    @Override
    public List<T> queryRange(int offset, int maxRows, String field, Object... fieldArgs) {
        // Unlike where, this passes the builder's own args list, not a copy, along with a null
        // selection.
        return new Query<T>(entityClass, columns, table, joins, null, args).queryRange(offset, maxRows, field, fieldArgs);
    }

    @Override
    public List<T> queryWhere(String field, Object... fieldArgs) {
        return new Query<T>(entityClass, columns, table, joins, null, args).queryWhere(field, fieldArgs);
    }

}
