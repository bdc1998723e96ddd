/*
 * Reads a stop id string for an EntitySelector row, storing the raw text in mOriginalStopId and
 * StringHasher.hash of it in mStop. StopStringIdToLong builds the Stop primary key with the same
 * hash call, so mStop carries the numeric stop reference. The columns are resolved on the first
 * parse call and kept in the fields.
 */
package nl.selvoto.travelguide.util.valueconverter;

import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;
import java.util.HashMap;

import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormsync.json.ModelParseException;
import me.nortavel.ormsync.json.RowParser2;

import nl.selvoto.travelguide.model.EntitySelector;
import nl.selvoto.travelguide.util.StringHasher;

public class EntitySelectorStopIdConverter implements RowParser2<JsonParser> {

    private boolean initialized = false;
    private MetaColumn originalStopIdColumn;
    private MetaColumn stopColumn;

    private void initColumns() {
        originalStopIdColumn = MetaTable.getTable(EntitySelector.class).findColumnByName("mOriginalStopId");
        stopColumn = MetaTable.getTable(EntitySelector.class).findColumnByName("mStop");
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
            metaRows.put(originalStopIdColumn, id);
            metaRows.put(stopColumn, StringHasher.hash(id));
        } catch (IOException e) {
            // A failure while reading the token is printed to standard error and then rethrown as
            // ModelParseException.
            e.printStackTrace();
            throw new ModelParseException(e);
        }

        return metaRows;
    }
}
