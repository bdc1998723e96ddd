/*
 * Turns a Google place's JSON string id into the GooglePlace primary key with StringHasher.hash,
 * returning a single column value and storing no copy of the original text. The primary key column
 * is fetched once, on the first parse call, and cached.
 */
package nl.selvoto.travelguide.util.valueconverter;

import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;
import java.util.HashMap;

import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormsync.json.ModelParseException;
import me.nortavel.ormsync.json.RowParser2;

import nl.selvoto.travelguide.model.GooglePlace;
import nl.selvoto.travelguide.util.StringHasher;

public class GooglePlaceStringIdToLong implements RowParser2<JsonParser> {

    private boolean initialized = false;
    private MetaColumn longIdColumn;


    private void initColumns() {
        longIdColumn = MetaTable.getTable(GooglePlace.class).getPrimaryKeyColumn();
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
            // Unlike the details converter, which keeps only the digits, this key is hashed from
            // the whole id string.
            metaRows.put(longIdColumn, StringHasher.hash(id));
        } catch (IOException e) {
            throw new ModelParseException(e);
        }

        return metaRows;
    }
}
