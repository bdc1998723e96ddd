/*
 * Reads a JSON array of stop ids for a RouteDirection row and returns two strings: the array
 * rewritten as JSON text for mStopIds, and an array of {"id": hash} objects for mStops. writeValue
 * dispatches on the current token to writeArray, writeObject or escapeJson, and the first two
 * recurse through it, copying nested values up to each closing token. parse then reads that text
 * back with org.json and hashes every element with StringHasher.hash, the call StopStringIdToLong
 * uses for Stop keys. The parser must be on START_ARRAY when parse starts, because anything else
 * cannot be read back as a JSONArray.
 */
package nl.selvoto.travelguide.util.valueconverter;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormsync.json.ModelParseException;
import me.nortavel.ormsync.json.RowParser2;

import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.util.StringHasher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteDirectionStopIdsConverter implements RowParser2<JsonParser> {

    private boolean initialized = false;
    private MetaColumn stopIdsColumn;
    private MetaColumn stopsColumn;

    private void initColumns() {
        stopIdsColumn = MetaTable.getTable(RouteDirection.class).findColumnByName("mStopIds");
        stopsColumn = MetaTable.getTable(RouteDirection.class).findColumnByName("mStops");
        initialized = true;

    }

    /**
     * Strings are written without quotes here, and the callers wrap VALUE_STRING in quotes.
     * Numbers and booleans copy their token text, such as 12 or true.
     */
    private void writeValue(StringBuilder resultBuilder, JsonParser parser, JsonToken token) throws ModelParseException {

        switch (token) {
            case START_ARRAY:
                writeArray(parser, resultBuilder);

                break;
            case START_OBJECT:
                writeObject(parser, resultBuilder);
                break;
            default:
                try {
                    resultBuilder.append(escapeJson(parser.getText()));
                } catch (IOException e) {
                    throw new ModelParseException(e);
                }
        }
    }

    private String escapeJson(String text) {
        if (text == null) {
            return null;
        }

        StringBuilder result = new StringBuilder();

        int len = text.length();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);

            switch (c) {
                case '"':

                case '\\':

                case '/':
                    result.append('\\').append(c);
                    break;
                case '\b':
                    result.append("\\b");
                    break;
                case '\t':
                    result.append("\\t");
                    break;
                case '\n':
                    result.append("\\n");
                    break;
                case '\f':
                    result.append("\\f");
                    break;
                case '\r':
                    result.append("\\r");
                    break;
                default:
                    if (c <= 0x001f)
                        result.append(String.format("\\u%04x", (int) c));
                    else
                        result.append(c);
            }
        }

        return result.toString();
    }


    /**
     * Each pass of the loop starts on a FIELD_NAME, writes the escaped name and a colon, then
     * advances to the value. The index puts commas only between pairs, so {"a":1,"b":"x"} is
     * rebuilt in the same order.
     */
    private void writeObject(JsonParser parser, StringBuilder resultBuilder) throws ModelParseException {
        resultBuilder.append("{");

        JsonToken token;
        int index = 0;
        try {
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                if(index > 0){
                    resultBuilder.append(",");
                }
                resultBuilder.append("\"").append(escapeJson(parser.getCurrentName())).append("\"").append(":");

                token = parser.nextToken();
                switch (token) {
                    case VALUE_STRING:
                        resultBuilder.append("\"");
                        writeValue(resultBuilder, parser, token);
                        resultBuilder.append("\"");
                        break;
                    // A JSON null is written as the bare literal null.
                    case VALUE_NULL:
                        resultBuilder.append("null");
                        break;
                    default:
                        writeValue(resultBuilder, parser, token);
                }
                index++;
            }
        } catch (IOException e) {
            throw new ModelParseException(e);
        }

        resultBuilder.append("}");
    }

    /**
     * nextToken moves onto each element until END_ARRAY. Nested arrays and objects recurse and
     * consume their own closing tokens, so ["A",["B"]] is copied unchanged.
     */
    private void writeArray(JsonParser parser, StringBuilder resultBuilder) throws ModelParseException {
        resultBuilder.append("[");
        int index = 0;
        try {
            while (parser.nextToken() != JsonToken.END_ARRAY) {
                if(index > 0){
                    resultBuilder.append(",");
                }

                switch (parser.getCurrentToken()) {
                    case START_ARRAY:
                        writeArray(parser, resultBuilder);
                        break;
                    case START_OBJECT:
                        writeObject(parser, resultBuilder);
                        break;
                    case VALUE_STRING:
                        resultBuilder.append("\"");
                        writeValue(resultBuilder, parser, parser.getCurrentToken());
                        resultBuilder.append("\"");
                        break;
                    default:
                        writeValue(resultBuilder, parser, parser.getCurrentToken());

                }
                index++;

            }
        } catch (IOException e) {
            throw new ModelParseException(e);
        }

        resultBuilder.append("]");
    }

    // Stores the raw stop id array as text and a JSON array of hashed stop references
    @Override
    public HashMap<MetaColumn, Object> parse(JsonParser parser) throws ModelParseException {
        if(!initialized){
            initColumns();
        }
        HashMap<MetaColumn, Object> metaRows = new HashMap<>();

        StringBuilder stringBuilder = new StringBuilder();
        // The parser is left on the array's END_ARRAY token afterwards.
        writeValue(stringBuilder, parser, parser.getCurrentToken());
        String stopIds = stringBuilder.toString();
        JSONArray stops = new JSONArray();

        try {
            // Reparsing undoes the escapes, so each id is hashed as its original text. ["A","B"]
            // gives [{"id":hash of A},{"id":hash of B}] in the same order, and an empty array
            // gives [].
            JSONArray jarr = new JSONArray(stopIds);

            for (int i = 0; i < jarr.length(); i++) {
                JSONObject obj = new JSONObject();
                obj.put("id", StringHasher.hash(jarr.getString(i)));
                stops.put(obj);
            }
        } catch (JSONException e) {
            // An org.json failure is printed and rethrown as RuntimeException.
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        metaRows.put(stopIdsColumn, stopIds);
        metaRows.put(stopsColumn, stops.toString());


        return metaRows;
    }
}
