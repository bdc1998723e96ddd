/*
 * Parses one row from a PARSER source into values keyed by column.
 */
package me.nortavel.ormsync.json;

import java.util.HashMap;

import me.nortavel.ormprovider.meta.MetaColumn;

public interface RowParser2<PARSER> {
    HashMap<MetaColumn, Object> parse(PARSER parser) throws ModelParseException;
}
