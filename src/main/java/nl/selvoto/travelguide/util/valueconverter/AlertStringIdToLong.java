/*
 * Maps an alert's JSON string id to a numeric Alert primary key taken from its digits, and keeps
 * the original text in mAlertId. The columns are resolved on the first parse call and reused after
 * that.
 */
package nl.selvoto.travelguide.util.valueconverter;

import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;
import java.util.HashMap;

import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormsync.json.ModelParseException;
import me.nortavel.ormsync.json.RowParser2;

import nl.selvoto.travelguide.model.Alert;

public class AlertStringIdToLong implements RowParser2<JsonParser> {

    private boolean initialized = false;
    private MetaColumn longIdColumn;
    private MetaColumn alertIdColumn;

    private void initColumns() {
        longIdColumn = MetaTable.getTable(Alert.class).getPrimaryKeyColumn();
        alertIdColumn = MetaTable.getTable(Alert.class).findColumnByName("mAlertId");
        initialized = true;
    }

    @Override
    public HashMap<MetaColumn, Object> parse(JsonParser parser) throws ModelParseException {
        if(!initialized){
            initColumns();
        }
        HashMap<MetaColumn, Object> metaRows = new HashMap<>();

        try {
            StringBuilder intId = new StringBuilder();
            // getText reads the current token without advancing the parser.
            String id = parser.getText();
            // The numeric id is built from the digits of the string id only
            intId.append(id.replaceAll("[^\\d]", ""));

            // At most 18 digits are kept, as many as a long always holds.
            if(intId.length() > 18){
                // A run of 20 digits such as 12345678901234567890 is cut to its first 18 digits,
                // 123456789012345678.
                intId = new StringBuilder(intId.substring(0, 18));
            }

            // parseLong drops leading zeros, so "AL-0042" yields 42. An id with no digits leaves
            // an empty string, and parseLong then throws NumberFormatException.
            metaRows.put(longIdColumn, Long.parseLong(intId.toString()));
            metaRows.put(alertIdColumn, id);
        } catch (IOException e) {
            throw new ModelParseException(e);
        }

        return metaRows;
    }
}
