/*
 * Lists a mix of ORM objects (route directions, stops, weather info and stations), choosing a row
 * binder by each object's runtime type. Any other object gets an EmptyAdapter and an error log.
 * StopRequests.isFavorite splits the rows under two sticky headers. Favorites get id 0 and the
 * around-me title with the loading listener off; all others get id 1 and the stored title with it
 * on. The last view drawn for the stored header is kept in storedHeaderView.
 */
package nl.selvoto.travelguide.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.nortavel.ormsync.model.OrmObject;

import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.Strings;
import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.model.Station;
import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.model.WeatherInfo;
import nl.selvoto.travelguide.ui.adapters.EmptyAdapter;
import nl.selvoto.travelguide.ui.adapters.StationSearchHolder;
import nl.selvoto.travelguide.ui.adapters.StopSearchHolder;
import nl.selvoto.travelguide.ui.adapters.WeatherInfoListItem;
import nl.selvoto.travelguide.ui.view.HeaderFrameLayout;
import nl.selvoto.travelguide.util.ListItemBinder;
import nl.selvoto.travelguide.util.ObjectListAdapter;
import nl.selvoto.travelguide.util.StopRequests;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class StickyMixedAdapter extends ObjectListAdapter<OrmObject> implements StickyListHeadersAdapter {

    private static final String TAG = StickyMixedAdapter.class.getSimpleName();

    private View storedHeaderView;

    /**
     * Gets an instance of a view holder base on the given object
     *
     * @param position The position of the item in the list.
     * @return An object implementing {@link nl.selvoto.travelguide.util.ListItemBinder} that
     * represents the view for the given object.
     */
    @Override
    protected ListItemBinder<OrmObject> createViewHolder(int position) {
        OrmObject o = items.get(position);

        // The first matching instanceof wins, so the order of these checks decides the binder for
        // an object matching more than one type.
        if (o instanceof RouteDirection) {
            return new nl.selvoto.travelguide.ui.adapters.RouteDirectionAdapter();
        } else if (o instanceof Stop) {
            return new StopSearchHolder();
        } else if(o instanceof WeatherInfo) {
            return new WeatherInfoListItem();
        } else if(o instanceof Station) {
            return new StationSearchHolder();
        } else {
            Log.e(TAG, "getViewHolder: object is empty");
            return new EmptyAdapter();
        }
    }

    @Override
    public long getHeaderId(int position) {
        // Must agree with the isFavorite test in getHeaderView, which picks the title for the same
        // position.
        return StopRequests.isFavorite(items.get(position)) ? 0L : 1L;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Any non-null convertView is taken to be the inflated header layout, which the casts
        // below treat as a HeaderFrameLayout.
        if(convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(Layout.list_header_view_with_loading, parent, false);
        }

        TextView title = (TextView) convertView.findViewById(android.R.id.text1);

        if(StopRequests.isFavorite(items.get(position))) {
            title.setText(Strings.header_around_me);
            ((HeaderFrameLayout) convertView).setLoadingListenerEnabled(false);
        }
        else {
            // Only the stored header's view is kept, and each redraw of that header replaces it.
            storedHeaderView = convertView;
            title.setText(Strings.header_stored);
            ((HeaderFrameLayout) convertView).setLoadingListenerEnabled(true);
        }

        return convertView;
    }

    /**
     * Returns the amount of different view types returned in
     * {@link #createViewHolder(int)}.
     */
    @Override
    public int getViewTypeCount() {
        // Five covers the four object types plus the EmptyAdapter fallback in createViewHolder.
        return 5;
    }

}
