/*
 * Adapts id lookup on OrmObject to the commons-collections Transformer interface, so a collection
 * of objects can be mapped to their ids.
 */
package me.nortavel.ormsync.json;

import org.apache.commons.collections4.Transformer;
import me.nortavel.ormsync.model.OrmObject;

class IdExtractor implements Transformer {
    final RowGroup owner;

    IdExtractor(RowGroup rowGroup) {
        this.owner = rowGroup;
    }

    @Override
    public Object transform(Object value) {
        return getId((OrmObject) value);
    }

    public Object getId(OrmObject obj) {
        return obj.getId();
    }
}
