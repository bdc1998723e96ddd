/*
 * Binds a place item into a row with a fixed location icon, a name line and an address line.
 * createView caches the three views in fields, so it must run before bindView. bindView lets
 * PlaceRequests.appendPlaceName fill two new builders with the name and address text, then copies
 * them into the views.
 */
package nl.selvoto.travelguide.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import nl.selvoto.travelguide.DrawableIds;
import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.model.GooglePlace;
import nl.selvoto.travelguide.util.ListItemBinder;
import nl.selvoto.travelguide.util.ObjectListAdapter;
import nl.selvoto.travelguide.util.PlaceRequests;

public class GooglePlaceAdapter extends ListItemBinder<GooglePlace> {

    private ImageView iconView;
    private TextView nameView;
    private TextView addressView;

    @Override
    public View createView(ViewGroup aParent, LayoutInflater aLayoutInflater) {
        View v = aLayoutInflater.inflate(Layout.google_place_list_item, aParent, false);
        iconView = (ImageView) v.findViewById(android.R.id.icon);
        nameView = (TextView) v.findViewById(android.R.id.text1);
        addressView = (TextView) v.findViewById(android.R.id.text2);

        return v;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void bindView(View aView, ObjectListAdapter<GooglePlace> aObjectListAdapter, int aPosition) {
        // Fresh builders on each bind mean no text carries over from an earlier row. An item that
        // appends nothing leaves both lines empty.
        StringBuilder name = new StringBuilder();
        StringBuilder address = new StringBuilder();
        PlaceRequests.appendPlaceName(aObjectListAdapter.getItemAt(aPosition), name, address);

        iconView.setImageResource(DrawableIds.ic_location_round);
        nameView.setText(name.toString());
        addressView.setText(address.toString());
    }
}
