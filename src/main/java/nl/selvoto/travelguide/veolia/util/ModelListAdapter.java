/*
 * Base adapter that shows a list of Identifiable items, with one layout per row. getView builds an
 * ItemViewHolder on every call, which uses the subclass's fillTexts and fillImages and then the
 * optional loadImages off the main thread. onItemBound runs after each bind. Row clicks go to the
 * ItemClickListener. When touchEnabled is set, rows also get press handling, which needs items
 * that implement PressListener.
 */
package nl.selvoto.travelguide.veolia.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import me.nortavel.ormprovider.model.Identifiable;

public abstract class ModelListAdapter<Q extends Identifiable> extends BaseAdapter {

    public static final String TAG = ModelListAdapter.class.getSimpleName();

    protected Context context;
    protected List<Q> items;
    protected LayoutInflater inflater;
    protected ItemClickListener<Q> listener;
    protected int layoutId;
    protected int[] textIds;
    protected int[] imageIds;

    /**
     * Package-private fields used by ItemViewHolder and RowTouchListener; selectedView is the one
     * row view currently marked selected.
     */
    boolean touchEnabled = false;
    View selectedView;

    public ModelListAdapter(Context context, ItemClickListener<Q> listener, List<Q> items, int layoutId, int[] textIds, int[] imageIds) {
        this.context = context;
        this.items = new ArrayList<>();
        // The items are copied, so later changes to the caller's list do not show here.
        this.items.addAll(items);
        this.inflater = LayoutInflater.from(this.context);
        this.layoutId = layoutId;
        this.listener = listener;
        this.textIds = textIds;
        this.imageIds = imageIds;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    @SuppressWarnings("unchecked")
    public Q getItemAt(int position) {
        return (Q) this.items.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are the model ids, not positions.
        return getItemAt(i).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ItemViewHolder holder = new ItemViewHolder(this, position, convertView);
        View view = holder.bindView();
        onItemBound(position, view);
        return view;
    }

    protected abstract void fillTexts(SparseArray<String> texts, Context context, Q item);

    protected abstract void fillImages(SparseArray<Drawable> images, Context context, Q item);

    /**
     * Runs on a background thread. Return true only after putting drawables into images, or they
     * are not shown.
     */
    protected boolean loadImages(SparseArray<Drawable> images, Context context, Q item) {
        return false;
    }

    protected void onItemBound(int position, View view) {
    }
}
