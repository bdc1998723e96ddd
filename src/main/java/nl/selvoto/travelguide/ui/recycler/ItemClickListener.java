package nl.selvoto.travelguide.ui.recycler;

import android.view.View;

/**
 * An internal Click listener implementation to be used in the {@link ObjectListAdapter}
 *
 * @see ObjectListAdapter#bindItemHolder(ObjectViewHolder, int)
 */
class ItemClickListener implements View.OnClickListener {

    /**
     * The position is fixed at bind time. The callback is read from the adapter at click time, so
     * it must still be set then.
     */
    final ObjectListAdapter adapter;

    final int position;

    ItemClickListener(ObjectListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.itemClickListener.onItemClick2(view, adapter.items, position);
    }
}
