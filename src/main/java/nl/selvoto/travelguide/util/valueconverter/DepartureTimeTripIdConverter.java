/*
 * Copies a trip id from JSON into DepartureTime.mTripId and stores StringHasher.hash of the same
 * text in mParsedTrip. TripStringIdToLong uses that same hash call for the Trip primary key, so
 * both columns come from one id string. The column lookups happen on the first parse call and are
 * cached.
 */
package nl.selvoto.travelguide.util.valueconverter;

import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;
import java.util.HashMap;

import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormsync.json.ModelParseException;
import me.nortavel.ormsync.json.RowParser2;

import nl.selvoto.travelguide.model.DepartureTime;
import nl.selvoto.travelguide.util.StringHasher;

public class DepartureTimeTripIdConverter implements RowParser2<JsonParser> {

    private boolean initialized = false;
    private MetaColumn tripIdColumn;
    private MetaColumn parsedTripColumn;

    private void initColumns() {
        tripIdColumn = MetaTable.getTable(DepartureTime.class).findColumnByName("mTripId");
        parsedTripColumn = MetaTable.getTable(DepartureTime.class).findColumnByName("mParsedTrip");
        initialized = true;

    }

    @Override
    public HashMap<MetaColumn, Object> parse(JsonParser parser) throws ModelParseException {
        if(!initialized){
            initColumns();
        }
        HashMap<MetaColumn, Object> metaRows = new HashMap<>();

        try {
            // getText reads the current token without moving the parser, so advancing it is left
            // to the caller.
            String id = parser.getText();
            metaRows.put(tripIdColumn, id);
            metaRows.put(parsedTripColumn, StringHasher.hash(id));
        } catch (IOException e) {
            throw new ModelParseException(e);
        }

        return metaRows;
    }
}
