/*
 * Predicate that accepts a Stop whose id equals the string at one fixed index of a JSON array,
 * with the array and index fixed when it is built.
 */
package nl.selvoto.travelguide.ui.activity;

import nl.selvoto.travelguide.model.Stop;

import org.json.JSONArray;
import org.json.JSONException;

class JsonStopNamePredicate implements org.apache.commons.collections4.Predicate<Stop> {
    final RouteDirectionStopDetailActivity activity;
    final JSONArray array;
    final int index;

    JsonStopNamePredicate(RouteDirectionStopDetailActivity activity, JSONArray array, int index) {
        this.activity = activity;
        this.array = array;
        this.index = index;
    }

    @Override
    public boolean evaluate(Stop stop) {
        try {
            // getString throws JSONException when the index has no value; the exception is printed
            // and the stop counts as no match.
            return this.array.getString(this.index).equals(stop.getStopId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }
}
