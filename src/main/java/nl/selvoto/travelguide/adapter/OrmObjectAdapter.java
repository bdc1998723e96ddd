/*
 * Lists ORM objects, binding every row with a StationCachedHolder whatever the object's actual
 * type.
 */
package nl.selvoto.travelguide.adapter;

import me.nortavel.ormsync.model.OrmObject;

import nl.selvoto.travelguide.ui.adapters.StationCachedHolder;
import nl.selvoto.travelguide.util.ListItemBinder;
import nl.selvoto.travelguide.util.ObjectListAdapter;

public class OrmObjectAdapter extends ObjectListAdapter<OrmObject> {

    @Override
    protected ListItemBinder<OrmObject> createViewHolder(int position) {
        return new StationCachedHolder();
    }

}
