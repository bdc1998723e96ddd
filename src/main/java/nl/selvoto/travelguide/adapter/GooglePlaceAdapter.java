/*
 * Lists places with one binder type for every row. It uses the row position as the item id, so an
 * id follows the position, not the place.
 */
package nl.selvoto.travelguide.adapter;

import nl.selvoto.travelguide.model.GooglePlace;
import nl.selvoto.travelguide.util.ListItemBinder;
import nl.selvoto.travelguide.util.ObjectListAdapter;

public class GooglePlaceAdapter extends ObjectListAdapter<GooglePlace> {


    @Override
    protected ListItemBinder<GooglePlace> createViewHolder(int position) {
        return new nl.selvoto.travelguide.ui.adapters.GooglePlaceAdapter();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}
