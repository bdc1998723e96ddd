/*
 * Draws one stop of a trip as a row with a line segment icon, the shortened stop name and the
 * departure's delay text. The row's data is the DepartureStop at the index in a
 * SelectableListAdapter. createView caches the views in protected fields that StopLineAdapter also
 * binds into. bindView fills those fields, so createView must run first.
 */
package nl.selvoto.travelguide.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import nl.selvoto.travelguide.DrawableIds;
import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.ViewIds;
import nl.selvoto.travelguide.adapter.SelectableListAdapter;
import nl.selvoto.travelguide.model.DepartureStop;
import nl.selvoto.travelguide.util.DepartureTimeFormatter;
import nl.selvoto.travelguide.util.StopRequests;

public class StopCombinationAdapter {

    protected ImageView lineIcon;
    protected TextView nameView;
    protected TextView timeView;
    protected View dividerView;

    public View createView(ViewGroup parent, LayoutInflater inflater) {
        View view = inflater.inflate(Layout.list_item_departure_time_stop_combination, parent, false);
        lineIcon = (ImageView) view.findViewById(android.R.id.icon);
        nameView = (TextView) view.findViewById(android.R.id.text1);
        timeView = (TextView) view.findViewById(android.R.id.text2);
        dividerView =  view.findViewById(ViewIds.vwDivider);
        return view;
    }

    public void bindView(View customView, SelectableListAdapter selectableListAdapter, int index) {
        DepartureStop item = (DepartureStop) selectableListAdapter.getItemAt(index);
        // Index 0 gets the top segment, the last index the bottom one, and all others the middle.
        // Because index 0 is checked first, a one-row list shows only the top piece.
        if (index == 0) {
            lineIcon.setImageDrawable(lineIcon.getResources().getDrawable(DrawableIds.ic_plan_line_top_theme));
        } else if (index == selectableListAdapter.getCount() - 1) {
            lineIcon.setImageDrawable(lineIcon.getResources().getDrawable(DrawableIds.ic_plan_line_bottom_theme));
        } else {
            lineIcon.setImageDrawable(lineIcon.getResources().getDrawable(DrawableIds.ic_plan_line_middle_theme));
        }

        nameView.setText(StopRequests.shortenStationName(item.stop.getName()));
        DepartureTimeFormatter.setDelayText(timeView, item.departureTime);

        // The last row hides its divider with INVISIBLE, which keeps the divider's space.
        if (index == selectableListAdapter.getCount() -1) {
            dividerView.setVisibility(View.INVISIBLE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }
    }
}
