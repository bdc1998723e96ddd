/*
 * Turns one JSON string id into two Agency column values: the text itself under mAgencyId and a
 * long primary key from String.hashCode. The columns are looked up once, on the first parse call,
 * and cached in the instance fields. Unlike the route, trip and stop converters, this key comes
 * from hashCode rather than StringHasher.
 */
package nl.selvoto.travelguide.util.valueconverter;

import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;
import java.util.HashMap;

import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormsync.json.ModelParseException;
import me.nortavel.ormsync.json.RowParser2;

import nl.selvoto.travelguide.model.Agency;

public class AgencyStringIdToLong implements RowParser2<JsonParser> {

    private boolean initialized = false;
    private MetaColumn longIdColumn;
    private MetaColumn agencyIdColumn;

    private void initColumns() {
        longIdColumn = MetaTable.getTable(Agency.class).getPrimaryKeyColumn();
        agencyIdColumn = MetaTable.getTable(Agency.class).findColumnByName("mAgencyId");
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
            // hashCode returns an int that is widened to long, so the key stays in the int range
            // and keeps its sign; for "a" it is 97.
            metaRows.put(longIdColumn, (long)id.hashCode());
            metaRows.put(agencyIdColumn, id);
        } catch (IOException e) {
            throw new ModelParseException(e);
        }

        return metaRows;
    }
}
