/*
 * Reads a shape id for a RouteDirection row, keeping the raw text in mShapeId and
 * StringHasher.hash of it in mParsedShape. ShapeStringIdToLong builds the Shape primary key with
 * that same hash call, so the pair links a direction to its shape. Both columns are looked up by
 * name on the first parse call and reused after that.
 */
package nl.selvoto.travelguide.util.valueconverter;

import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;
import java.util.HashMap;

import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormsync.json.ModelParseException;
import me.nortavel.ormsync.json.RowParser2;

import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.util.StringHasher;

public class RouteDirectionShapeIdConverter implements RowParser2<JsonParser> {

    private boolean initialized = false;
    private MetaColumn shapeIdColumn;
    private MetaColumn parsedShapeColumn;

    private void initColumns() {
        shapeIdColumn = MetaTable.getTable(RouteDirection.class).findColumnByName("mShapeId");
        parsedShapeColumn = MetaTable.getTable(RouteDirection.class).findColumnByName("mParsedShape");
        initialized = true;

    }

    @Override
    public HashMap<MetaColumn, Object> parse(JsonParser parser) throws ModelParseException {
        if(!initialized){
            initColumns();
        }
        HashMap<MetaColumn, Object> metaRows = new HashMap<>();

        try {
            // getText takes the current token's text and does not advance the parser.
            String id = parser.getText();
            metaRows.put(shapeIdColumn, id);
            metaRows.put(parsedShapeColumn, StringHasher.hash(id));

        } catch (IOException e) {
            throw new ModelParseException(e);
        }

        return metaRows;
    }
}
