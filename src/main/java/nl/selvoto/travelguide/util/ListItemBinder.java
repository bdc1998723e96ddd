/*
 * Row contract for ObjectListAdapter: supplies a layout id, builds a row view, and binds the
 * adapter's item at an index.
 */
package nl.selvoto.travelguide.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.nortavel.ormsync.model.OrmObject;

public abstract class ListItemBinder<Q extends OrmObject> {
    public abstract int getLayoutId();
    public abstract View createView(ViewGroup viewGroup, LayoutInflater layoutInflater);
    public abstract void bindView(View view, ObjectListAdapter<Q> adapter, int index);
}
