/*
 * Lists route directions under sticky headers. Header id 0 covers directions with departure times
 * and id 1 those without. notifyDataSetChanged first checks whether any item has id 1. When none
 * does, every header is an empty View, so a list of only upcoming directions shows no header text.
 */
package nl.selvoto.travelguide.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.Strings;
import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.util.ListItemBinder;
import nl.selvoto.travelguide.util.ObjectListAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class RouteDirectionSectionAdapter extends ObjectListAdapter<RouteDirection> implements StickyListHeadersAdapter {

    private boolean hasUpcoming;

    @Override
    protected ListItemBinder<RouteDirection> createViewHolder(int position) {
        return new RouteDirectionViewHolder();
    }


    @Override
    public void notifyDataSetChanged() {
        // Must run before super so that headers drawn after the change see the new value. Changing
        // the items without this call leaves the flag stale.
        hasUpcoming = hasUpcomingSection();
        super.notifyDataSetChanged();
    }

    private boolean hasUpcomingSection() {
        boolean result = false;

        for(int i = 0; i < items.size(); i++) {
            if(getHeaderId(i) == 1) {
                result = true;
                break;
            }
        }

        return result;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        if(!hasUpcoming) {
            return new View(parent.getContext());
        }

        TextView headerText = null;
        // An empty placeholder View handed back as convertView fails this test, so a real header
        // is inflated instead.
        if(!(convertView instanceof TextView)) {
            headerText = (TextView)LayoutInflater.from(parent.getContext()).inflate(Layout.list_header_view, parent, false);
        }
        else
            headerText = (TextView)convertView;

        if(getHeaderId(position) == 0)
            headerText.setText(Strings.header_coming_24_hours);
        else
            headerText.setText(Strings.header_other_lines);

        return headerText;
    }
        @Override
    public long getHeaderId(int position) {
        RouteDirection direction = getItemAt(position);
        // A null departure list and an empty one both count as no departures and give header 1.
        return ((direction.getDepartureTimes() != null && direction.getDepartureTimes().size() > 0) ? 0 : 1);
    }
}
