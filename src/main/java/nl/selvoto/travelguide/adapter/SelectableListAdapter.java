/*
 * Lists departure stops. The one selected stop is shown with a StopLineAdapter holder and every
 * other stop with a StopCombinationAdapter. Selection is tested by reference identity, and
 * setSelectedItem does not refresh the list, so callers must notify afterwards for the row to
 * change layout. newViewHolder and getItemViewType apply the same test, which keeps each recycled
 * view's tagged holder matched to its row type.
 */
package nl.selvoto.travelguide.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import nl.selvoto.travelguide.model.DepartureStop;
import nl.selvoto.travelguide.ui.adapters.StopCombinationAdapter;
import nl.selvoto.travelguide.ui.adapters.StopLineAdapter;

public class SelectableListAdapter extends BaseAdapter {

    protected List<DepartureStop> items = new ArrayList<>();

    private DepartureStop selectedItem = null;

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public DepartureStop getItemAt(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Returns the backing list itself; changes made through it need a notifyDataSetChanged to
     * appear.
     */
    public List<DepartureStop> getItems() {
        return items;
    }

    public void setSelectedItem(DepartureStop selectedItem) {
        this.selectedItem = selectedItem;
    }

    public DepartureStop getSelectedItem() {
        return selectedItem;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        StopCombinationAdapter holder;
        if (view == null) {
            holder = newViewHolder(i);
            view = holder.createView(viewGroup, LayoutInflater.from(viewGroup.getContext()));
            view.setTag(holder);
        } else {
            // The cast holds because a recycled view comes from a row of the same view type, whose
            // holder was made by newViewHolder.
            holder = (StopCombinationAdapter) view.getTag();
        }

        holder.bindView(view, this, i);
        return view;
    }

    protected StopCombinationAdapter newViewHolder(int position) {
        if(items.get(position) == selectedItem)
            return new StopLineAdapter();
        else
            return new StopCombinationAdapter();
    }

    @Override
    public int getItemViewType(int position) {
        if(items.get(position) == selectedItem)
            return 1;
        else
            return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Two types: 0 for unselected stops and 1 for the selected stop.
        return 2;
    }
}
