/*
 * Lists Alert objects, giving every row an AlertListItemAdapter binder whatever its position, so
 * all rows share one layout and binding.
 */
package nl.selvoto.travelguide.adapter;

import nl.selvoto.travelguide.model.Alert;
import nl.selvoto.travelguide.ui.adapters.AlertListItemAdapter;
import nl.selvoto.travelguide.util.ListItemBinder;
import nl.selvoto.travelguide.util.ObjectListAdapter;

public class AlertCardAdapter extends ObjectListAdapter<Alert> {


    @Override
    protected ListItemBinder<Alert> createViewHolder(int position) {
        return new AlertListItemAdapter();
    }
}
