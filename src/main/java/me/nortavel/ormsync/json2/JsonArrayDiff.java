/*
 * Compares two JSON arrays of entity records, matching elements by the value of the entity's
 * shadow-table key. Old elements with no match in the new array go to added. A matched pair that
 * differs puts its old differing values into added and its new ones into removed. New elements
 * with no match in the old array go to removed. Both getters return null when nothing differs.
 */
package me.nortavel.ormsync.json2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import me.nortavel.ormsync.entity.MetaEntity;

public class JsonArrayDiff {
    private JSONArray oldArray;
    private JSONArray newArray;
    private JSONArray added = new JSONArray();
    private JSONArray removed = new JSONArray();
    /**
     * Metadata of the element entity; getShadowTable names the key used to match elements.
     */
    private MetaEntity info;

    public JsonArrayDiff(JSONArray oldArray, JSONArray newArray, Class<?> clazz) throws JSONException {
        this.oldArray = oldArray;
        this.newArray = newArray;
        info = MetaEntity.forClass(clazz);
        compare();
    }

    private void compare() throws JSONException {

        // objects of the old array that are missing from the new array,
        // or that differ from their counterpart in it

        for (int i = 0; i < oldArray.length(); i++) {
            Object o = oldArray.get(i);
            // Only elements whose class is JSONObject and which carry a non-null shadow key are
            // compared; others are skipped.
            if (!o.getClass().isAssignableFrom(JSONObject.class)) {
                continue;
            }
            JSONObject object = (JSONObject) o;
            if (!object.has(info.getShadowTable()) || object.isNull(info.getShadowTable())) {
                continue;
            }
            JSONObject obj2 = findByKey(object.optString(info.getShadowTable()), newArray);
            if (obj2 == null) {
                added.put(object);
            } else {
                JsonObjectDiff diff = new JsonObjectDiff(object, obj2, info.getEntityClass());
                // getNewValues is null only when the pair has no differences.
                if (diff.getNewValues() != null) {
                    added.put(diff.getOldValues());
                    removed.put(diff.getNewValues());
                }
            }
        }

        // objects of the new array that are missing from the old array
        for (int i = 0; i < newArray.length(); i++) {
            Object o = newArray.get(i);
            if (!o.getClass().isAssignableFrom(JSONObject.class)) {
                continue;
            }
            JSONObject object = (JSONObject) o;
            if (!object.has(info.getShadowTable()) || object.isNull(info.getShadowTable())) {
                continue;
            }
            JSONObject obj2 = findByKey(object.optString(info.getShadowTable()), oldArray);
            if (obj2 == null) {
                removed.put(object);
            }
        }
    }

    /**
     * Linear scan, so compare grows with the product of the two array lengths; keys are compared
     * as strings via optString, so a numeric 5 and the string "5" match.
     */
    private JSONObject findByKey(String shadowKey, JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            Object objectObj = array.get(i);

            if (!objectObj.getClass().isAssignableFrom(JSONObject.class)) {
                continue;
            }

            JSONObject object = (JSONObject) objectObj;

            if (!object.has(info.getShadowTable()) || object.isNull(info.getShadowTable())) {
                continue;
            }

            if (object.optString(info.getShadowTable()).equals(shadowKey)) {
                return object;
            }
        }
        return null;
    }

    public JSONArray getAdded() {
        // Both getters return null together when neither array got entries; otherwise each returns
        // its own array, which may be empty.
        return added.length() == 0 && removed.length() == 0 ? null : added;
    }

    public JSONArray getRemoved() {
        return added.length() == 0 && removed.length() == 0 ? null : removed;
    }
}
