/*
 * Lists route directions, binding every row with a RouteDirectionHolder; unlike
 * RouteDirectionSectionAdapter it shows no section headers.
 */
package nl.selvoto.travelguide.adapter;

import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.ui.adapters.RouteDirectionHolder;
import nl.selvoto.travelguide.util.ListItemBinder;
import nl.selvoto.travelguide.util.ObjectListAdapter;

public class RouteDirectionAdapter extends ObjectListAdapter<RouteDirection> {

    @Override
    protected ListItemBinder<RouteDirection> createViewHolder(int position) {
        return new RouteDirectionHolder();
    }


}
