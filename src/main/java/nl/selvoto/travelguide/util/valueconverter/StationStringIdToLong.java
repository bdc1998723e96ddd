/*
 * Produces the Station primary key from StringHasher.hash of the JSON station id and stores the
 * text in mStationId. StopParentStationIdConverter applies the same hash to a stop's parent
 * station id, so mParsedParentStation is computed the same way as this key. The columns are found
 * on the first parse call and cached in the fields.
 */
package nl.selvoto.travelguide.util.valueconverter;

import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;
import java.util.HashMap;

import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormsync.json.ModelParseException;
import me.nortavel.ormsync.json.RowParser2;

import nl.selvoto.travelguide.model.Station;
import nl.selvoto.travelguide.util.StringHasher;

public class StationStringIdToLong implements RowParser2<JsonParser> {

    private boolean initialized = false;
    private MetaColumn longIdColumn;
    private MetaColumn stationIdColumn;

    private void initColumns() {
        longIdColumn = MetaTable.getTable(Station.class).getPrimaryKeyColumn();
        stationIdColumn = MetaTable.getTable(Station.class).findColumnByName("mStationId");
        initialized = true;

    }

    @Override
    public HashMap<MetaColumn, Object> parse(JsonParser parser) throws ModelParseException {
        if(!initialized){
            initColumns();
        }
        HashMap<MetaColumn, Object> metaRows = new HashMap<>();

        try {
            String id = parser.getText();
            metaRows.put(longIdColumn, StringHasher.hash(id));
            metaRows.put(stationIdColumn, id);
        } catch (IOException e) {
            // The IOException is printed before it is wrapped, so the trace appears even when the
            // caller handles ModelParseException.
            e.printStackTrace();
            throw new ModelParseException(e);
        }

        return metaRows;
    }
}
