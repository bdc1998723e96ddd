/*
 * Computes the differences between two JSON records of an entity, keeping the old side in
 * oldValues and the new side in newValues. Keys present on one side only, scalar changes and null
 * changes are copied as they stand. Arrays of mapped columns are compared element by element with
 * JsonArrayDiff, and nested records of mapped entity fields with a recursive JsonObjectDiff, so
 * only their differing parts are recorded. Both getters return null when the records match.
 */
package me.nortavel.ormsync.json2;

import java.lang.reflect.ParameterizedType;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import me.nortavel.ormsync.entity.MetaEntity;
import me.nortavel.ormsync.util.JsonComparator;

public class JsonObjectDiff {

    private JSONObject oldObject;
    private JSONObject newObject;
    private JSONObject oldValues = new JSONObject();
    private JSONObject newValues = new JSONObject();
    /**
     * Metadata of the compared entity, used for its shadow key and to look up the field mapped to
     * each key.
     */
    private MetaEntity info;

    public JsonObjectDiff(JSONObject oldObject, JSONObject newObject, Class<?> clazz) throws JSONException {
        this.oldObject = oldObject;
        this.newObject = newObject;

        info = MetaEntity.forClass(clazz);

        compare();
    }

    /**
     * collects the differing keys: old values into oldValues, new values into newValues;
     * the shadow key is kept in both unless it is the only equal entry left
     */
    @SuppressWarnings("unchecked")
    private void compare() throws JSONException {

        for (Iterator<String> iter = oldObject.keys(); iter.hasNext(); ) {
            String key = iter.next();
            // A key missing from the new object is recorded on the old side only.
            if (!newObject.has(key)) {
                oldValues.accumulate(key, oldObject.get(key));
            }
        }
        for (Iterator<String> iter = newObject.keys(); iter.hasNext(); ) {
            String key = iter.next();
            if (!oldObject.has(key)) {
                newValues.accumulate(key, newObject.get(key));
                continue;
            }
            // The shadow key is recorded on both sides even when equal, so that a partial record
            // still identifies its entity.
            if (key.equals(info.getShadowTable())) {
                newValues.accumulate(key, newObject.get(key));
                oldValues.accumulate(key, oldObject.get(key));
                continue;
            }
            // Both null counts as equal; exactly one null counts as a change and is recorded
            // before the typed comparisons below.
            if (oldObject.isNull(key) && newObject.isNull(key)) {
                continue;
            }
            if (oldObject.isNull(key) || newObject.isNull(key)) {
                newValues.accumulate(key, newObject.get(key));
                oldValues.accumulate(key, oldObject.get(key));
                continue;
            }

            Object oldValue = oldObject.get(key);
            Object newValue = newObject.get(key);

            if (oldValue.getClass().isAssignableFrom(JSONArray.class) && newValue.getClass().isAssignableFrom(JSONArray.class) && info.findByColumn(key) != null) {

                JSONArray oldArray = (JSONArray) oldValue;
                JSONArray newArray = (JSONArray) newValue;

                // The mapped field's declared type must be parameterized; its first type argument
                // is the element entity class passed to JsonArrayDiff.
                Class<?> clazz = (Class) (((ParameterizedType) info.findByColumn(key).getField().getGenericType()).getActualTypeArguments()[0]);

                JsonArrayDiff diff = new JsonArrayDiff(oldArray, newArray, clazz);

                if (diff.getRemoved() != null) { // diff.getAdded() will be null too, and vice versa
                    newValues.accumulate(key, diff.getRemoved());
                    oldValues.accumulate(key, diff.getAdded());
                }
            } else if (oldValue.getClass().isAssignableFrom(JSONObject.class) && newValue.getClass().isAssignableFrom(JSONObject.class) && (info.findByColumn(key) != null && !info.findByColumn(key).getField().getType().equals(JSONObject.class))) {

                // A nested object of a mapped field whose type is not JSONObject is diffed
                // recursively, with the field's type as the entity class.
                JsonObjectDiff diff = new JsonObjectDiff((JSONObject) oldValue, (JSONObject) newValue, info.findByColumn(key).getField().getType());
                JSONObject oldDiffs = diff.getOldValues();
                JSONObject newDiffs = diff.getNewValues();
                // The nested getters return null together, so one check covers both.
                if (oldDiffs != null) {
                    newValues.accumulate(key, newDiffs);
                    oldValues.accumulate(key, oldDiffs);
                }
            } else if ((info.findByColumn(key) == null && oldValue instanceof JSONObject && newValue instanceof JSONObject) || (info.findByColumn(key) != null && info.findByColumn(key).getField().getType().equals(JSONObject.class))) {

                // Fields typed JSONObject, and nested objects with no mapped column, are compared
                // as a whole by JsonComparator and recorded whole when they differ.
                if (!JsonComparator.jsonEquals(oldObject.getJSONObject(key), newObject.getJSONObject(key))) {
                    newValues.accumulate(key, newObject.get(key));
                    oldValues.accumulate(key, oldObject.get(key));
                }
            } else if (!oldValue.equals(newValue)) {
                // Everything else falls back to equals on the raw values.
                newValues.accumulate(key, newObject.get(key));
                oldValues.accumulate(key, oldObject.get(key));
            }
        }

        // Example: with k as the shadow key, old {k:"a", n:1} and new {k:"a", n:1} leave only
        // {k:"a"} on both sides, which is cleared so both getters return null; with n:2 on the new
        // side, both sides keep k and n.
        if (oldValues.length() == 1 && oldValues.has(info.getShadowTable()) && newValues.length() == 1 && newValues.has(info.getShadowTable()) && oldValues.get(info.getShadowTable()).equals(newValues.get(info.getShadowTable()))) {
            oldValues.remove(info.getShadowTable());
            newValues.remove(info.getShadowTable());
        }
    }

    public JSONObject getOldValues() {
        return oldValues.length() == 0 && newValues.length() == 0 ? null : oldValues;
    }

    public JSONObject getNewValues() {
        return oldValues.length() == 0 && newValues.length() == 0 ? null : newValues;
    }
}
