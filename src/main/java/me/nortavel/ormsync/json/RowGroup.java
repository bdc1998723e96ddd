/*
 * Collects the parsed rows of one type and turns them into a list of ORM objects. After addRow has
 * filled rows, resolve must run first: it resolves each row through the cache and fills objects in
 * row order. setReference, persistAll and getIds work on that list. isComplete checks whether
 * every row is saved and holds a single entry.
 */
package me.nortavel.ormsync.json;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.query.BatchingResolver;
import me.nortavel.ormsync.model.OrmObject;

@SuppressWarnings({"rawtypes", "unchecked", "BooleanMethodIsAlwaysInverted"})
public class RowGroup {

    // Null until resolve; setReference and persistAll iterate it and so throw NullPointerException
    // before then, while getIds returns an empty list.
    private List<OrmObject> objects;
    private List<ParsedRow> rows = new ArrayList<>();
    private Class type;

    public RowGroup(Class type) {
        this.type = type;
    }

    public Class getType() {
        return type;
    }

    public void addRow(ParsedRow pr) {
        rows.add(pr);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("[\n");
        for (ParsedRow pr : rows) {
            sb.append("\n").append(pr.toString());
        }
        sb.append("]\n");

        return sb.toString();
    }

    public void resolve(ObjectCache cache) {
        objects = new ArrayList<>();

        for (ParsedRow pr : rows) {
            pr.resolve(cache);
            objects.add(pr.getObject());
        }
    }

    public void setReference(ObjectCache cache, MetaColumn col, long id) {
        // One cached instance for the related id is shared by every object in the group.
        OrmObject value = cache.getOrCreate(col.getRelatedTable()
                .getTableClassName(), id);

        for (OrmObject o : objects) {
            col.setFieldValue(o, value);
        }
    }

    public void persistAll(BatchingResolver br, RowHandler rowHandler) {

        for (OrmObject o : objects) {
            rowHandler.handle(br, o);
        }
    }

    public List<OrmObject> getObjects() {
        return objects;
    }

    /**
     * row count is greater than 0,
     * AND all rows have been saved,
     * AND all rows have exactly one entry
     */
    public boolean isComplete() {

        // Example: no rows gives false; two rows, both saved with one entry each, give true; the
        // loop stops at the first row that fails either test.
        boolean result = rows.size() > 0;

        int i = 0;
        while (i < rows.size() && result) {
            result = rows.get(i).isSaved() && rows.get(i).countEntries() == 1;
            i++;
        }

        return result;
    }

    public Collection<Object> getIds() {

        if (objects == null)
            return new ArrayList<>();

        return CollectionUtils.collect(objects, new IdExtractor(this));
    }

    public List<ParsedRow> getRows() {
        return rows;
    }
}
