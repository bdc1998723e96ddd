/*
 * Reads a stop's parent station id from JSON, keeping the text in mParentStationId and
 * StringHasher.hash of it in mParsedParentStation. StationStringIdToLong uses that same hash for
 * Station primary keys, so the parsed column holds a station key computed from the same text. Both
 * columns are looked up on the first parse call and reused.
 */
package nl.selvoto.travelguide.util.valueconverter;

import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;
import java.util.HashMap;

import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormsync.json.ModelParseException;
import me.nortavel.ormsync.json.RowParser2;

import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.util.StringHasher;

public class StopParentStationIdConverter implements RowParser2<JsonParser> {

    private boolean initialized = false;
    private MetaColumn parentStationIdColumn;
    private MetaColumn parsedParentStationColumn;

    private void initColumns() {
        parentStationIdColumn = MetaTable.getTable(Stop.class).findColumnByName("mParentStationId");
        parsedParentStationColumn = MetaTable.getTable(Stop.class).findColumnByName("mParsedParentStation");
        initialized = true;

    }

    @Override
    public HashMap<MetaColumn, Object> parse(JsonParser parser) throws ModelParseException {
        if(!initialized){
            initColumns();
        }
        HashMap<MetaColumn, Object> metaRows = new HashMap<>();

        try {
            // getText reads the current token without advancing, so positioning the parser is left
            // to the caller.
            String id = parser.getText();
            metaRows.put(parentStationIdColumn, id);
            metaRows.put(parsedParentStationColumn, StringHasher.hash(id));
        } catch (IOException e) {
            e.printStackTrace();
            throw new ModelParseException(e);
        }

        return metaRows;
    }
}
