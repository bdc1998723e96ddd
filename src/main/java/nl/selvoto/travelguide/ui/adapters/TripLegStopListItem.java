/*
 * Fills one row of a leg's stop list with the stop name and a line icon shaped by the row's place
 * in the list. createView must run before bindView, which uses the views it stores.
 */
package nl.selvoto.travelguide.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.ViewIds;
import nl.selvoto.travelguide.model.TripLegStop;
import nl.selvoto.travelguide.util.ListItemBinder;
import nl.selvoto.travelguide.util.ObjectListAdapter;
import nl.selvoto.travelguide.view.LegPosition;
import nl.selvoto.travelguide.view.TripLegStopIconView;

public class TripLegStopListItem extends ListItemBinder<TripLegStop> {
    @Override
    public int getLayoutId() {
        return 0;
    }

    private TripLegStopIconView iconView;
    private TextView nameText;
    private View divider;

    @Override
    public View createView(ViewGroup parent, LayoutInflater inflater) {
        View view = inflater.inflate(Layout.trip_leg_stop_list_item, parent, false);
        iconView = (TripLegStopIconView)view.findViewById(android.R.id.icon);
        nameText = (TextView)view.findViewById(android.R.id.text1);
        divider = view.findViewById(ViewIds.vwDivider);
        return view;
    }

    @Override
    public void bindView(View view, ObjectListAdapter<TripLegStop> objects, int index) {
        // Index 0 is checked first, so a single-stop list shows START. With 4 stops, indexes 0 to
        // 3 give START, MIDDLE, MIDDLE, END.
        if(index == 0)
            iconView.setLegPosition(LegPosition.START);
        else if(index == objects.getCount() - 1)
            iconView.setLegPosition(LegPosition.END);
        else
            iconView.setLegPosition(LegPosition.MIDDLE);
        nameText.setText(objects.getItemAt(index).getName());
		// Only the last row hides its divider; INVISIBLE keeps its space in the layout.
		if (index == objects.getCount() - 1){
			divider.setVisibility(View.INVISIBLE);
		}
		else {
			divider.setVisibility(View.VISIBLE);
		}
    }
}
