package me.nortavel.ormprovider.meta;

/**
 * Column categories for MetaTable.selectColumns; RELATION_COLUMN selects children and parent.
 */
public enum ColumnTypes {
    CHILDREN, PARENT, PRIMARY_KEY, OTHER, RELATION_COLUMN
}
