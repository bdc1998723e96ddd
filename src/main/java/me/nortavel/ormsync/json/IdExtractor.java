package me.nortavel.ormsync.json;

import d.a.a.a.d_2;
import me.nortavel.ormsync.model.OrmObject;

/**
 * Maps an OrmObject to its id for RowGroup.getIds.
 */
class IdExtractor implements d_2 {
    final RowGroup owner;

    IdExtractor(RowGroup rowGroup) {
        this.owner = rowGroup;
    }

    @Override
    public Object b(Object value) {
        return getId((OrmObject) value);
    }

    public Object getId(OrmObject obj) {
        return obj.getId();
    }
}
