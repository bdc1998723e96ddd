/*
 * Gives a list row pressed and selected states through its item's PressListener; used only when
 * the adapter has touchEnabled.
 */
package nl.selvoto.travelguide.veolia.util;

import android.view.MotionEvent;
import android.view.View;

class RowTouchListener implements View.OnTouchListener {
    final ItemViewHolder holder;
    final ModelListAdapter adapter;

    RowTouchListener(ItemViewHolder holder, ModelListAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The view handles the event first, and nothing else happens unless it consumed the event.
        // The item at this row must implement PressListener.
        boolean handled = v.onTouchEvent(event);
        if (handled) {
            PressListener listener = (PressListener) holder.adapter.getItemAt(holder.position);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                listener.setPressed(true);
                // The row is re-bound 70 ms after the press so the pressed state set just above
                // shows.
                v.postDelayed(new ReleaseRunnable(this), 70);
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                // A row that is still selected, pressed or focused stays pressed and becomes the
                // adapter's only selected view; otherwise the item is released and the row
                // re-bound at once.
                if (v.isSelected() || v.isPressed() || v.isFocused()) {
                    listener.setPressed(true);
                    if (holder.adapter.selectedView != null) {
                        holder.adapter.selectedView.setSelected(false);
                    }
                    v.setSelected(true);
                    holder.adapter.selectedView = v;
                } else {
                    listener.onRelease();
                    holder.bindView();
                }
            }
        }
        return handled;
    }
}
