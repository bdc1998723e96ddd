/*
 * Lists departure times, giving each row an id hashed from its trip id and passing the current
 * route direction to every new row binder. The enabled flag is only stored and returned here.
 */
package nl.selvoto.travelguide.adapter;

import nl.selvoto.travelguide.model.DepartureTime;
import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.util.ListItemBinder;
import nl.selvoto.travelguide.util.ObjectListAdapter;
import nl.selvoto.travelguide.util.StringHasher;

public class DepartureTimeAdapter extends ObjectListAdapter<DepartureTime> {
    private boolean enabled = true;

    private RouteDirection direction;

    @Override
    public long getItemId(int position) {
        // Rows with the same trip id get the same id, so the id follows the trip rather than its
        // position in the list.
        return StringHasher.hash(items.get(position).getTripId());
    }

    /**
     * Only binders created after this call receive the new direction, because it is passed to them
     * when they are constructed.
     */
    public void setDirection(RouteDirection direction) {
        this.direction = direction;
    }

    @Override
    protected ListItemBinder<DepartureTime> createViewHolder(int position) {
        return new nl.selvoto.travelguide.ui.adapters.DepartureTimeAdapter(direction);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
