/*
 * Holds one parsed record before it becomes an ORM object: plain column values, single nested rows
 * and nested row groups, each keyed by its column. resolve takes the object from an ObjectCache
 * and copies plain values onto it. It turns parent-column ids into cached related objects, and
 * resolves nested rows and groups recursively before attaching their results. The saved flag and
 * countEntries let RowGroup.isComplete judge the rows.
 */
package me.nortavel.ormsync.json;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormprovider.util.CalendarStrings;
import me.nortavel.ormprovider.util.LogUtils;
import me.nortavel.ormsync.model.OrmObject;

public class ParsedRow {

    /**
     * Null until resolve runs.
     */
    private OrmObject object;
    public HashMap<MetaColumn, Object> values = new
            HashMap<>();
    public HashMap<MetaColumn, ParsedRow> childRows = new HashMap<>();
    public HashMap<MetaColumn, RowGroup> childGroups =
            new HashMap<>();
    private boolean saved = false;

    private MetaTable table;

    public ParsedRow(MetaTable table) {
        this.table = table;
    }

    public MetaTable getTable() {
        return table;
    }

    public void putValue(MetaColumn mc, Object object) {
        values.put(mc, object);
    }

    public Object getValue(MetaColumn mc) {
        return values.get(mc);
    }

    public void putChildRow(MetaColumn mc, ParsedRow object) {
        childRows.put(mc, object);
    }

    public void putChildGroup(MetaColumn mc, RowGroup object) {
        childGroups.put(mc, object);
    }

    @Override
    public String toString() {
        // Plain values are joined with commas; nested rows and groups follow, each on its own
        // line.
        StringBuilder sb = new StringBuilder();

        sb.append("{");
        boolean first = true;

        for (Map.Entry<MetaColumn, Object> entry : values.entrySet()) {

            if (first) {
                first = false;
            } else {
                sb.append(", ");
            }

            // columns of data type 8 hold Calendar values
            if (entry.getKey().getDataType() == 8
                    && entry.getValue() != null) {
                sb.append(entry.getKey().getFieldName()).append(": ")
                        .append(CalendarStrings
                                .format((Calendar) entry.getValue(), true));
            } else {
                sb.append(entry.getKey().getFieldName()).append(": ")
                        .append(ObjectUtils.toString(entry.getValue()));
            }
        }

        for (Map.Entry<MetaColumn, ParsedRow> entry : childRows.entrySet()) {
            sb.append("\n").append(entry.getKey().getFieldName()).append(": ")
                    .append(ObjectUtils.toString(entry.getValue()));
        }

        for (Map.Entry<MetaColumn, RowGroup> entry : childGroups.entrySet()) {
            sb.append("\n").append(entry.getKey().getFieldName()).append(": ")
                    .append(ObjectUtils.toString(entry.getValue()));
        }

        sb.append("}\n");

        return sb.toString();
    }

    public void resolve(ObjectCache cache) {
        // The primary key value must be a Long or null; with null, the cache returns a fresh
        // instance that it does not keep.
        object = cache.getOrCreate(table.getTableClassName(), (Long) values
                .get(table.getPrimaryKeyColumn()));

        for (Map.Entry<MetaColumn, Object> entry : values.entrySet()) {

            // A parent column holds the related record's id, not the object; the id is swapped for
            // the cached instance, so rows that reference the same parent share one object.
            if (entry.getKey().isParentColumn()) {
                entry.getKey().setFieldValue(object, entry.getValue() == null ? null
                        : cache.getOrCreate(entry.getKey().getRelatedTable()
                        .getTableClassName(), (Long) entry.getValue()));
            } else {
                entry.getKey().setFieldValue(object, entry.getValue());
            }
        }

        for (Map.Entry<MetaColumn, ParsedRow> entry : childRows.entrySet()) {
            // Nested rows are resolved first, because getObject stays null until then.
            entry.getValue().resolve(cache);
            entry.getKey().setFieldValue(object, entry.getValue().getObject());
        }

        for (Map.Entry<MetaColumn, RowGroup> entry : childGroups.entrySet()) {

            if (entry.getValue() != null) {
                entry.getValue().resolve(cache);
                entry.getKey().setFieldValue(object, entry.getValue()
                        .getObjects());
            } else {
                // A null group is logged and the field gets an empty list instead of null.
                LogUtils.logValues("null value received on array!: ",
                        entry.getKey().toString());
                entry.getKey().setFieldValue(object, new ArrayList<>());
            }
        }
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public OrmObject getObject() {
        return object;
    }

    public boolean isSaved() {
        return saved;
    }

    /**
     * Sum of plain values, nested rows and nested groups; RowGroup.isComplete requires exactly 1.
     */
    public int countEntries() {
        return values.size() + childRows.size() + childGroups.size();
    }

    public long getId() {

        // Returns the value of the first primary-key or auto-increment column met in the iteration
        // order of values; the value must be a non-null Long, since the cast unboxes it, and an
        // Error is thrown when no such column exists.
        for (Map.Entry<MetaColumn, Object> mapEntry : values.entrySet()) {

            if (mapEntry.getKey().isPrimaryKey() || mapEntry.getKey()
                    .isPrimaryKeyAutoIncrement()) {
                return (long) mapEntry.getValue();
            }
        }
        throw new Error("id does not exist while previous call to hasId()" +
                " returned true");
    }
}
