package nl.selvoto.travelguide.ui.list;

import nl.selvoto.travelguide.model.Itinerary;
import nl.selvoto.travelguide.ui.recycler.ObjectListAdapter;
import nl.selvoto.travelguide.ui.recycler.ObjectViewHolder;
import nl.selvoto.travelguide.view.PlannerLoader;

/**
 * Itinerary list that shows the planner loader in place of its rows while it has none. The range
 * calls take the first and the last position, both included.
 */
public abstract class HolderListAdapter extends ObjectListAdapter<Itinerary, ObjectViewHolder<Itinerary>> {

    public void setLoader(PlannerLoader loader) {
        setEmptyView(loader);
    }

    /**
     * Drops the shown rows after the items were cleared.
     */
    public void resetLoader() {
        notifyDataSetChanged();
    }

    public void notifyAllChanged() {
        notifyDataSetChanged();
    }

    public void notifyRangeInserted(int first, int last) {
        notifyItemRangeInserted(first, last - first + 1);
    }

    public void notifyRangeChanged(int first, int last) {
        notifyItemRangeChanged(first, last - first + 1);
    }

    public void update() {
        updateEmptyView();
    }
}
