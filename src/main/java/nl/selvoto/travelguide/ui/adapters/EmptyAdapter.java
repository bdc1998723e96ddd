/*
 * Supplies a blank placeholder row for any OrmObject. createView returns a bare View made with the
 * parent's context, and bindView leaves it untouched. getLayoutId reports 4, where the other
 * binders shown here return 0 or 1.
 */
package nl.selvoto.travelguide.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.nortavel.ormsync.model.OrmObject;

import nl.selvoto.travelguide.util.ListItemBinder;
import nl.selvoto.travelguide.util.ObjectListAdapter;

public class EmptyAdapter extends ListItemBinder<OrmObject> {

    @Override
    public int getLayoutId() {
        return 4;
    }

    @Override
    public View createView(ViewGroup parent, LayoutInflater inflater) {
        return new View(parent.getContext());
    }

    @Override
    public void bindView(View customView, ObjectListAdapter<OrmObject> objectListAdapter, int index) {
    }
}
