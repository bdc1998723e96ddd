/*
 * Orders MetaColumn objects so that longer column names come first, for
 * MetaTable.buildSortedColumns.
 */
package me.nortavel.ormprovider.meta;

import java.util.Comparator;

class ColumnNameLengthComparator implements Comparator {

    final MetaTable owner;

    ColumnNameLengthComparator(final MetaTable owner) {
        this.owner = owner;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int compare(Object v1, Object v2) {
        return compareByNameLength((MetaColumn) v1, (MetaColumn) v2);
    }

    public int compareByNameLength(MetaColumn x, MetaColumn y) {
        // Subtracting x's length from y's reverses the order: "name" (4) against "id" (2) gives
        // -2, so "name" sorts first.
        return y.getColumnName().length() - x.getColumnName().length();
    }
}
