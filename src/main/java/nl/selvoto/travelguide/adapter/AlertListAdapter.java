/*
 * Lists Alert objects with an AlertChooseAdapter binder for every row; it differs from
 * AlertCardAdapter only in the binder it creates.
 */
package nl.selvoto.travelguide.adapter;

import nl.selvoto.travelguide.model.Alert;
import nl.selvoto.travelguide.ui.adapters.AlertChooseAdapter;
import nl.selvoto.travelguide.util.ListItemBinder;
import nl.selvoto.travelguide.util.ObjectListAdapter;

public class AlertListAdapter extends ObjectListAdapter<Alert> {

    @Override
    protected ListItemBinder<Alert> createViewHolder(int position) {
        return new AlertChooseAdapter();
    }
}
