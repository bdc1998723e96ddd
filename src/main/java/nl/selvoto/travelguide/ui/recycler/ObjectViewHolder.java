package nl.selvoto.travelguide.ui.recycler;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;

import java.util.List;

import me.nortavel.ormsync.model.OrmObject;

/**
 * An extension of {@link ViewHolder} to bind {@link OrmObject}s
 *
 * @param <O> The input object type that this holder can hold.
 * @see ObjectListAdapter
 */
public abstract class ObjectViewHolder<O extends OrmObject> extends ViewHolder {

    /**
     * The adapter calls bindView once, right after creating the holder, and bindData on every
     * bind. Per-item content belongs in bindData and one-time view setup in bindView.
     */
    public ObjectViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Called from the {@link nl.selvoto.travelguide.ui.recycler.ObjectListAdapter} when
     * binding the data to the viewholder.
     *
     * @param objects The object list that is bound to the adapter
     * @param position The index in the objects list that this viewholder is bound to
     */
    public abstract void bindData(List<O> objects, int position);

    /**
     * Called from the {@link nl.selvoto.travelguide.ui.recycler.ObjectListAdapter} when
     * the viewholder is created, to bind the views inside of the viewholder.
     *
     * @param view The view that is managed by this viewholder
     * @param objects The object list that is bound to the adapter
     * @param position The index in the objects list that this viewholder is bound to
     */
    public abstract void bindView(View view, List<O> objects, int position);

}
