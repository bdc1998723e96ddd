/*
 * Click handler for a row's close image: it removes the range at the stored index from the shared
 * list, then runs the owning row's action if one is set.
 */
package nl.selvoto.travelguide.ui.adapters;

import android.view.View;

import java.util.List;

class TimeRangeRemoveListener implements View.OnClickListener {
    final TimeRangeListItem owner;
    final List items;
    final int position;

    TimeRangeRemoveListener(final TimeRangeListItem owner, final List items, final int index) {
        this.owner = owner;
        this.items = items;
        this.position = index;
    }

    @Override
    public void onClick(View v) {
        items.remove(position);
        if(owner.listener != null)
            owner.listener.perform();
    }
}
