/*
 * Selects the fields of an entity that take part in a sync, using a mode that picks one flag bit.
 * extractFields copies from a JSON object only the columns of syncable fields that carry that bit.
 * filterFields applies the same bit test to a list of fields.
 */
package me.nortavel.ormsync.json2;

import java.util.ArrayList;
import java.util.List;

import me.nortavel.ormsync.entity.MetaEntity;
import me.nortavel.ormsync.entity.SyncField;
import me.nortavel.ormsync.model.OrmObject;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonFieldFilter<T extends OrmObject> {

    private MetaEntity info;
    /**
     * Modes 1, 2 and 3 map to flags 8, 2 and 4; any other mode gives flag 0, which every field
     * passes.
     */
    private int mode;

    public JsonFieldFilter(Class<T> clazz, int mode) {
        info = MetaEntity.forClass(clazz);
        this.mode = mode;
    }

    public JSONObject extractFields(JSONObject obj) {

        int flag = 0;

        // each mode selects one field flag
        if (mode == 1) {
            flag = 8;
        } else if (mode == 2) {
            flag = 2;
        } else if (mode == 3) {
            flag = 4;
        }

        JSONObject newObject = new JSONObject();

        for (SyncField field : info.getAllFields()) {

            // Fields that are not syncable are never sent.
            if (!field.isSyncable()) {
                continue;
            }

            // Example: a field with flags 10 passes mode 1 (10 & 8 = 8) but fails mode 3 (10 & 4 =
            // 0).
            if ((field.getFlags() & flag) != flag) {
                continue;
            }

            String column = field.getColumn();
            // Generated fields are read from their id column instead of their column.
            if (field.isGenerated()) {
                column = field.getIdColumn();
            }

            if (obj.has(column)) {
                try {
                    newObject.accumulate(column, obj.get(column));
                } catch(JSONException ex) {
                    // JSONException is rethrown unchecked, so the method need not declare it.
                    throw new RuntimeException(ex);
                }
            }
        }

        return newObject;
    }

    public List<SyncField> filterFields(List<SyncField> fields) {
        List<SyncField> newList = new ArrayList<>();

        int mode = this.mode;
        int flag = 0;

        if (mode == 1) {
            flag = 8;
        } else if (mode == 2) {
            flag = 2;
        } else if (mode == 3) {
            flag = 4;
        }

        // Unlike extractFields, this loop does not drop fields that are not syncable.
        for (SyncField field : fields) {
            if ((field.getFlags() & flag) != flag) {
                continue;
            }

            newList.add(field);
        }

        return newList;
    }
}
