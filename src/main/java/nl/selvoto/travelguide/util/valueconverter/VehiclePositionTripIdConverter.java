package nl.selvoto.travelguide.util.valueconverter;

import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;
import java.util.HashMap;

import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormsync.json.ModelParseException;
import me.nortavel.ormsync.json.RowParser2;

import nl.selvoto.travelguide.model.VehiclePosition;
import nl.selvoto.travelguide.util.StringHasher;

/**
 * Maps one string from parser.getText() into two VehiclePosition columns: the raw trip id and its
 * StringHasher hash.
 */
public class VehiclePositionTripIdConverter implements RowParser2<JsonParser> {
    private MetaColumn tripIdColumn;
    private MetaColumn parsedTripColumn;
    private boolean initialized = false;

    /**
     * Columns are looked up on first parse instead of in a constructor, and reused for later
     * calls.
     */
    private void initColumns() {
        tripIdColumn = MetaTable.getTable(VehiclePosition.class).findColumnByName("mTripId");
        parsedTripColumn = MetaTable.getTable(VehiclePosition.class).findColumnByName("mParsedTrip");
        initialized = true;
    }

    @Override
    public HashMap<MetaColumn, Object> parse(JsonParser parser) throws ModelParseException {
        if(!initialized) {
            initColumns();
        }

        HashMap<MetaColumn, Object> values = new HashMap<MetaColumn, Object>();

        // Both values come from the same string, so the two columns always agree. If getText() throws,
        // the map comes back empty.
        try {
            String tripId = parser.getText();
            values.put(tripIdColumn, tripId);
            values.put(parsedTripColumn, StringHasher.hash(tripId));
        } catch (IOException e) {
            e.printStackTrace();
            throw new ModelParseException(e);
        }

        return values;
    }
}
