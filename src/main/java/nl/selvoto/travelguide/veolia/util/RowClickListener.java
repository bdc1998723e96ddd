/*
 * Passes a row click to the adapter's listener, with the item at the holder's position; it does
 * nothing when no listener is set.
 */
package nl.selvoto.travelguide.veolia.util;

import android.view.View;

class RowClickListener implements View.OnClickListener {
    final ItemViewHolder holder;
    final ModelListAdapter adapter;

    RowClickListener(ItemViewHolder holder, ModelListAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (holder.adapter.listener != null) {
            holder.adapter.listener.onItemClick(holder.adapter.getItemAt(holder.position), holder.adapter);
        }
    }
}
