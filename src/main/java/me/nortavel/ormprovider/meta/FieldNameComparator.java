/*
 * Orders field-to-Column map entries alphabetically by Java field name, so the column list
 * MetaTable builds from them comes out in a fixed order.
 */
package me.nortavel.ormprovider.meta;

import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.Map;

import me.nortavel.ormprovider.annotation.Column;

class FieldNameComparator implements Comparator {

    final MetaTable owner;

    FieldNameComparator(MetaTable owner) {
        this.owner = owner;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int compare(Object v1, Object v2) {
        return compareByFieldName((Map.Entry<Field, Column>) v1, (Map.Entry<Field, Column>) v2);
    }

    public int compareByFieldName(Map.Entry<Field, Column> x, Map.Entry<Field, Column> y) {
        // Uses case-sensitive String.compareTo, so "mZ" sorts before "ma" because uppercase
        // letters have lower char values.
        return x.getKey().getName().compareTo(y.getKey().getName());
    }
}
