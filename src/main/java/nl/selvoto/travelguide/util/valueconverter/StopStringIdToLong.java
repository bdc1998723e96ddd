/*
 * Produces the Stop primary key as StringHasher.hash of the JSON stop id and keeps the text in
 * mStopId. Hash results are memoized in a static map, so every instance shares one cache keyed by
 * the raw id string. EntitySelectorStopIdConverter and RouteDirectionStopIdsConverter hash stop
 * ids with the same call for mStop and mStops.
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

public class StopStringIdToLong implements RowParser2<JsonParser> {

    private boolean initialized = false;
    private MetaColumn longIdColumn;
    private MetaColumn stopIdColumn;

    /**
     * The map is static, so all instances share it and it lasts as long as the class is loaded.
     * Nothing in this class removes entries, so it grows by one entry for each distinct id.
     */
    private static HashMap<String, Long> idCache = new HashMap<>();

    private void initColumns() {
        longIdColumn = MetaTable.getTable(Stop.class).getPrimaryKeyColumn();
        stopIdColumn = MetaTable.getTable(Stop.class).findColumnByName("mStopId");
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

            // Each string id gets the hashed long id the selectors refer to, remembered for later lookups
            Long longId = idCache.get(id);
            if(longId == null){
                longId = StringHasher.hash(id);
                idCache.put(id, longId);
            }

            // The same string id always yields the same key.
            metaRows.put(longIdColumn, longId);
            metaRows.put(stopIdColumn, id);
        } catch (IOException e) {
            e.printStackTrace();
            throw new ModelParseException(e);
        }

        return metaRows;
    }
}
