package nl.selvoto.travelguide.ui.recycler;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.nortavel.ormsync.model.OrmObject;

/**
 * An implementation of {@link Adapter} that automatically binds the
 * given object array to the {@link VH} and implements an onClickListener
 * for the root viewholder view.
 * <p/>
 * The adapter sets up the viewholder and binds the data in two
 * separate steps.
 *
 * @param <O> The input objects of this adapter.
 * @param <VH> The viewholder type that can show the object of type <b>O</b>
 * @see ObjectViewHolder
 */
public abstract class ObjectListAdapter<O extends OrmObject, VH extends ObjectViewHolder<O>> extends Adapter {

    /**
     * getItems returns this same list, so changes made through it alter what the adapter shows.
     * setItems refills it in place rather than replacing it.
     */
    protected List<O> items = new ArrayList<>();
    ItemClickCallback<O> itemClickListener;
    public LayoutInflater inflater;

    private View emptyView;
    private boolean emptyVisible;

    @Override
    public void onBindViewHolder(ViewHolder viewholder, int position) {
        // The unchecked cast holds as long as every holder reaching this method was made by
        // createItemHolder.
        bindItemHolder((VH) viewholder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return createItemHolder(parent, position);
    }

    /**
     * Callback from {@link #onCreateViewHolder(ViewGroup, int)}, which
     * by default makes a new {@link ViewHolder} , tells it to bind its views
     * and returns the created view holder.
     *
     * @param parent The viewgroup that will hold the view
     * @param position The index in the items array that should be bound to the holder
     * @return Returns the created view holder
     */
    public VH createItemHolder(ViewGroup parent, int position) {
        // The inflater is made once from the first parent's context and reused for every later
        // holder.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        VH holder = newViewHolder(inflater, parent, position);
        // bindView runs once per created holder, while bindData runs on every bind.
        holder.bindView(holder.itemView, items, position);
        return holder;
    }

    public abstract VH newViewHolder(LayoutInflater inflater, ViewGroup parent, int position);

    /**
     * Callback by default from {@link #onBindViewHolder(ViewHolder, int)}, which
     * binds the data to the viewholder and, when an item click listener
     * is set, makes the root view of the viewholder clickable.
     *
     * @param holder The viewholder that should show this object
     * @param position The index in the items array that should be bound to the holder
     */
    public void bindItemHolder(VH holder, int position) {
        holder.bindData(items, position);
        if (itemClickListener != null) {
            // A new listener replaces the old one on each bind, holding the position of that bind.
            holder.itemView.setOnClickListener(new ItemClickListener(this, position));
            // An existing background is kept. Only holders without one get the selectable
            // background, and only on API 11 and up.
            if (holder.itemView.getBackground() == null && Build.VERSION.SDK_INT >= 11) {
                // Use selectableItemBackground as the default background for list items
                int[] attrs = {android.R.attr.selectableItemBackground};
                TypedArray array = holder.itemView.getContext().obtainStyledAttributes(attrs);
                Drawable drawable = array.getDrawable(0);
                array.recycle();
                // setBackground exists only from API 16, so older versions use the deprecated
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= 16) {
                    holder.itemView.setBackground(drawable);
                } else {
                    holder.itemView.setBackgroundDrawable(drawable);
                }
            }
        }
    }

    public O getItem(int index) {
        return items.get(index);
    }

    /**
     * A null collection throws from addAll, and duplicates are kept. Neither observers nor the
     * empty view are updated here, so callers follow with updateEmptyView.
     */
    public void setItems(Collection<? extends O> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public void clear() {
        items.clear();
    }

    public List<O> getItems() {
        return items;
    }

    @Override
    public long getItemId(int position) {
        // Item ids come from the OrmObject id. A position outside the list throws.
        return getItem(position).getId();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItemClickListener(ItemClickCallback<O> callback) {
        this.itemClickListener = callback;
    }

    public void setEmptyView(View empty) {
        this.emptyView = empty;
        // Starts from the view's current visibility so updateEmptyView only changes it when
        // needed. A null view throws here.
        this.emptyVisible = emptyView.getVisibility() == View.VISIBLE;
        updateEmptyView();
    }

    /**
     * Shows the empty view when there are no items and hides it otherwise. Does nothing until an
     * empty view is set.
     */
    public void updateEmptyView() {
        if (emptyView != null) {
            if (items.size() > 0) {
                if (emptyVisible) {
                    setEmptyVisible(false);
                }
            } else {
                if (!emptyVisible) {
                    setEmptyVisible(true);
                }
            }
        }
    }

    /**
     * emptyVisible follows only changes made here, so visibility set on the view elsewhere is not
     * noticed. Hiding uses GONE, so the view takes no space.
     */
    protected void setEmptyVisible(boolean visible) {
        if (visible && !emptyVisible) {
            emptyView.setVisibility(View.VISIBLE);
            emptyVisible = true;
        } else if (!visible && emptyVisible) {
            emptyView.setVisibility(View.GONE);
            emptyVisible = false;
        }
    }

}
