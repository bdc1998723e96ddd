/*
 * Compares two org.json objects by structure and value. jsonEquals goes through every key of the
 * left object and requires an equal value under the same key on the right. It recurses into nested
 * objects through itself and into arrays through jsonArrayEquals, then rejects keys that only the
 * right side has. Arrays are compared index by index after a length check, so key order is ignored
 * but element order counts. A JSONException during either walk is printed and reported as false.
 */
package me.nortavel.ormsync.util;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonComparator {

    // recursive JSON comparison, parsed objects allow unordered comparison
    public static boolean jsonEquals(JSONObject lhs, JSONObject rhs) {
        try {
            // First pass: each left key must exist on the right with a matching value, and the
            // method returns false at the first mismatch.
            Iterator<String> keys = lhs.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object lhsValue = lhs.get(key);
                if (!rhs.has(key)) {
                    return false;
                }
                boolean same;
                // A nested object only matches a nested object on the right, and the type test
                // runs before rhs.getJSONObject, so recursion happens only when both sides hold
                // objects.
                if (lhsValue.getClass().isAssignableFrom(JSONObject.class)) {
                    same = rhs.get(key).getClass().isAssignableFrom(JSONObject.class) && jsonEquals(lhs.getJSONObject(key), rhs.getJSONObject(key));
                } else if (lhsValue.getClass().isAssignableFrom(JSONArray.class)) {
                    same = rhs.get(key).getClass().isAssignableFrom(JSONArray.class) && jsonArrayEquals(lhs.getJSONArray(key), rhs.getJSONArray(key));
                } else {
                    // Leaf values are compared with the left value's equals.
                    same = lhsValue.equals(rhs.get(key));
                }
                if (!same) {
                    return false;
                }
            }
            // Second pass only looks for keys present on the right alone, because values under
            // shared keys were already compared; {a:1} against {a:1,b:2} passes the first loop and
            // fails here.
            keys = rhs.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!lhs.has(key)) {
                    return false;
                }
            }
            return true;
        } catch (JSONException e) {
            // Any JSON access failure is logged and the two objects are treated as unequal.
            e.printStackTrace();
        }
        return false;
    }

    public static boolean jsonArrayEquals(JSONArray lhs, JSONArray rhs) {
        try {
            // Checking the length first keeps every index valid on both sides; [1,2] against [2,1]
            // has equal lengths and fails at i = 0.
            if (lhs.length() != rhs.length()) {
                return false;
            }
            for (int i = 0; i < lhs.length(); i++) {
                Object lhsObject = lhs.get(i);
                boolean same;
                if (lhsObject.getClass().isAssignableFrom(JSONObject.class)) {
                    same = rhs.get(i).getClass().isAssignableFrom(JSONObject.class) && jsonEquals(lhs.getJSONObject(i), rhs.getJSONObject(i));
                } else if (lhsObject.getClass().isAssignableFrom(JSONArray.class)) {
                    same = rhs.get(i).getClass().isAssignableFrom(JSONArray.class) && jsonArrayEquals(lhs.getJSONArray(i), rhs.getJSONArray(i));
                } else {
                    same = lhsObject.equals(rhs.get(i));
                }
                if (!same) {
                    return false;
                }
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
