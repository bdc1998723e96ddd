/*
 * Produces the Shape primary key as StringHasher.hash of the JSON shape id and keeps the original
 * text in mShapeId. RouteDirectionShapeIdConverter stores the result of the same hash call in
 * mParsedShape, so a direction's shape reference is computed the same way as this key. The column
 * lookups run on the first parse call only.
 */
package nl.selvoto.travelguide.util.valueconverter;

import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;
import java.util.HashMap;

import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormsync.json.ModelParseException;
import me.nortavel.ormsync.json.RowParser2;

import nl.selvoto.travelguide.model.Shape;
import nl.selvoto.travelguide.util.StringHasher;

public class ShapeStringIdToLong implements RowParser2<JsonParser> {

    private boolean initialized = false;
    private MetaColumn longIdColumn;
    private MetaColumn shapeIdColumn;

    private void initColumns() {
        longIdColumn = MetaTable.getTable(Shape.class).getPrimaryKeyColumn();
        shapeIdColumn = MetaTable.getTable(Shape.class).findColumnByName("mShapeId");
        initialized = true;

    }

    @Override
    public HashMap<MetaColumn, Object> parse(JsonParser parser) throws ModelParseException {
        if(!initialized){
            initColumns();
        }
        HashMap<MetaColumn, Object> metaRows = new HashMap<>();

        try {
            // getText reads the current token in place and does not advance the parser.
            String id = parser.getText();
            metaRows.put(longIdColumn, StringHasher.hash(id));
            metaRows.put(shapeIdColumn, id);
        } catch (IOException e) {
            e.printStackTrace();
            throw new ModelParseException(e);
        }

        return metaRows;
    }
}
