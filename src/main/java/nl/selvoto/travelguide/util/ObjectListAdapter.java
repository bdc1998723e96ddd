/*
 * Base ListView adapter over one mutable list of ORM objects, with rows built by a ListItemBinder
 * that the subclass supplies per position. Every mutator updates the list and then calls
 * notifyDataSetChanged so the view refreshes. getView creates a row and its binder only when no
 * recycled view is given, keeps the binder in the view tag, and binds through it on each call.
 */
package nl.selvoto.travelguide.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.nortavel.ormsync.model.OrmObject;

public abstract class ObjectListAdapter<Q extends OrmObject> extends BaseAdapter {

    protected List<Q> items = new ArrayList<>();

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public Q getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A null entry reports id 0 instead of throwing.
        return items.get(position) != null ? items.get(position).getId() : 0;
    }

    /**
     * Returns the live list; edits made through it are not followed by notifyDataSetChanged.
     */
    public List<Q> getItems() {
        return items;
    }

    public void replaceItems(Collection<? extends Q> newItems) {
        // Clearing before adding makes the list hold exactly the new items, in their iteration
        // order.
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void addItems(Collection<? extends Q> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * Method to clear the list
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemBinder<Q> holder;

        if (convertView == null) {
            holder = createViewHolder(position);
            convertView = holder.createView(parent, LayoutInflater.from(parent.getContext()));
            convertView.setTag(holder);
        } else {
            // The cast relies on the recycled view having been tagged by this adapter when it was
            // created.
            holder = (ListItemBinder<Q>) convertView.getTag();
        }

        holder.bindView(convertView, this, position);

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // A new binder is created on every call just to read its layout id, which serves as the
        // view type.
        return createViewHolder(position).getLayoutId();
    }

    protected abstract ListItemBinder<Q> createViewHolder(int position);
}
