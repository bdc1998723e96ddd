/*
 * Maps a route id from JSON onto RouteDirection, keeping the text in mRouteId and
 * StringHasher.hash of it in mParsedRoute. RouteStringIdToLong uses the same hash call for Route
 * keys. The columns are looked up on the first parse call and cached.
 */
package nl.selvoto.travelguide.util.valueconverter;

import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;
import java.util.HashMap;

import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormsync.json.RowParser2;

import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.util.StringHasher;

public class RouteDirectionRouteIdConverter implements RowParser2<JsonParser> {

    private boolean initialized = false;
    private MetaColumn parsedRouteColumn;
    private MetaColumn routeIdColumn;

    private void initColumns() {
        parsedRouteColumn = MetaTable.getTable(RouteDirection.class).findColumnByName("mParsedRoute");
        routeIdColumn = MetaTable.getTable(RouteDirection.class).findColumnByName("mRouteId");
        initialized = true;

    }

    @Override
    public HashMap<MetaColumn, Object> parse(JsonParser parser) {
        if(!initialized){
            initColumns();
        }
        HashMap<MetaColumn, Object> metaRows = new HashMap<>();

        try {
            String id = parser.getText();
            metaRows.put(routeIdColumn, id);
            metaRows.put(parsedRouteColumn, StringHasher.hash(id));

        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        return metaRows;
    }
}
