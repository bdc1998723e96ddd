/*
 * Reads a route id string for an EntitySelector row and returns two values: the raw text under
 * mOriginalRouteId and its StringHasher.hash under mRoute. RouteStringIdToLong builds the Route
 * primary key with that same hash call, which ties the selector to a route row by number. Both
 * columns are found by name on the first parse call.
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

public class EntitySelectorRouteIdConverter implements RowParser2<JsonParser> {

    private boolean initialized = false;
    private MetaColumn originalRouteIdColumn;
    private MetaColumn routeColumn;

    private void initColumns() {
        originalRouteIdColumn = MetaTable.getTable(EntitySelector.class).findColumnByName("mOriginalRouteId");
        routeColumn = MetaTable.getTable(EntitySelector.class).findColumnByName("mRoute");
        initialized = true;

    }

    @Override
    public HashMap<MetaColumn, Object> parse(JsonParser parser) throws ModelParseException {
        if(!initialized){
            initColumns();
        }
        HashMap<MetaColumn, Object> metaRows = new HashMap<>();

        try {
            // An IOException from getText is wrapped in ModelParseException, the checked type that
            // parse declares.
            String id = parser.getText();
            metaRows.put(originalRouteIdColumn, id);
            metaRows.put(routeColumn, StringHasher.hash(id));
        } catch (IOException e) {
            throw new ModelParseException(e);
        }

        return metaRows;
    }
}
