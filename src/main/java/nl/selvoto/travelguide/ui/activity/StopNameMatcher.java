/*
 * Predicate that matches a Stop whose stop id equals the string at one fixed index of a JSON array
 * of stop ids.
 */
package nl.selvoto.travelguide.ui.activity;

import nl.selvoto.travelguide.model.Stop;

import org.json.JSONArray;
import org.json.JSONException;

class StopNameMatcher implements org.apache.commons.collections4.Predicate<Stop> {
    
    private final RouteDirectionsCallback parent;
    private final JSONArray array;
    private final int index;

    StopNameMatcher(RouteDirectionsCallback parent, JSONArray array, int index) {
        this.parent = parent;
        this.array = array;
        this.index = index;
    }

    @Override
    public boolean evaluate(Stop stop) {
        boolean equals = false;
        try {
            // A JSONException, such as an index with no value, is printed and treated as no match.
            equals = array.getString(index).equals(stop.getStopId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return equals;
    }
}
