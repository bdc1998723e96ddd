/*
 * Holds a model class, a relation path, filters and a where clause, and turns them into SQL
 * fragments. Execution and ordering go through a FixedQuery built over this instance. buildWhere
 * joins the filters with the where clause and prefixes its column names with a path alias when a
 * path is set. buildPath joins the path segments with '>'.
 */
package me.nortavel.ormprovider.query;

import java.util.Arrays;
import java.util.List;

import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormprovider.util.StringUtils;

public final class Query<T> extends QueryTemplate<T> {
    Dao<?> helper;
    Class<T> modelClass;
    List<Object> args;
    private List<String> paths;
    private List<String> filters;
    private String where;
    String orderBy;
    private QueryTemplate<T> delegate = new FixedQuery<T>(this);

    Query(Class<T> type, List<String> paths, Dao<?> helper, List<String> filters,  String where, List<Object> args){
        modelClass = type;
        this.paths = paths;
        this.helper = helper;
        this.filters = filters;
        this.where = where;
        this.args = args;
    }

    @Override
    public List<T> queryRange(int limit, int offset, String where, Object... whereArgs) {
        return delegate.queryRange(limit, offset, where, whereArgs);
    }

    @Override
    public List<T> queryWhere(String where, Object... whereArguments) {
        return delegate.queryWhere(where, whereArguments);
    }

    /**
     * Returns the delegate rather than this; the delegate was built over this Query, so it holds
     * the object where the order is stored.
     */
    public QueryTemplate<T> orderBy(String orderBy) {
        this.orderBy = orderBy;
        return delegate;
    }

    final String buildWhere(){
        String out = where;
        // Without a path, the filters are ignored and the raw where is returned as is.
        if(paths != null && !paths.isEmpty()) {
            StringBuilder sb = new StringBuilder();

            String and = "";
            if(filters != null){
                for(String filter : filters) {
                    sb.append(and);
                    sb.append(filter);
                    and = " AND ";
                }
            }

            // Example: filters [a=1, b=2], where age>3 and a one-segment path give a=1 AND b=2 AND
            // [/1].age>3.
            if(where != null) {
                sb.append(and);
                sb.append(qualifyColumns(where, modelClass, paths));
            }

            // With no filters and no where the builder stays empty, so null is returned.
            if(sb.length() == 0){
                out = where;
            } else {
                out = sb.toString();
            }
        }

        return out;
    }

    final String buildPath() {
        // Example: [author, books] becomes author>books; an empty path yields null.
        return paths.isEmpty() ? null : StringUtils.join(paths.toArray(), '>');
    }

    private static <T> String qualifyColumns(String where, Class<T> type, List<String> path) {
        if(where == null) {
            return null;
        }

        String input = where;

        List<MetaColumn> terminals = MetaTable.getTable(type).getMetaColumns();
        // These characters may border a column name. Any other neighbour, such as a letter, digit,
        // dot or quote, means the match is part of a longer word and is left alone.
        List<Object> tokens = Arrays.<Object>asList('\t', ' ', '*', '/', '!', '~', '>', '<', '=', '|', '&', '+', '-', '(', ')', ',');
        for(MetaColumn column : terminals) {
            if(!column.isChildrenColumn()) {
                int pos = 0;
                while (true) {
                    int found = input.indexOf(column.getColumnName(), pos);

                    if (found == -1) {
                        break;
                    }

                    int i1 = found - 1;
                    int i2 = found + column.getColumnName().length();

                    // a whole column name is bounded by the string ends or separator characters
                    boolean match = true;
                    if (i1 >= 0 && !tokens.contains(input.charAt(i1))) {
                        match = false;
                    } else if (i2 < input.length() && !tokens.contains(input.charAt(i2))) {
                        match = false;
                    }

                    if (match) {
                        // The alias number is the path length, so a two-segment path turns age
                        // into [/2].age.
                        String prefix = "[/" + path.size() + "].";
                        input = input.substring(0, found) + prefix + input.substring(found);
                        // The search resumes past the inserted prefix and one character of the
                        // name, so the same occurrence is not prefixed again.
                        pos = found + prefix.length() + 1;
                    } else {
                        pos = found + 1;
                    }
                }
            }
        }

        return input;
    }
}
