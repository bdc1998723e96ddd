/*
 * Highlighted variant of StopCombinationAdapter. It keeps the parent's createView and view fields
 * and changes only binding: it picks the highlight versions of the line segment icons and shows
 * the stop name in bold.
 */
package nl.selvoto.travelguide.ui.adapters;

import android.text.Html;
import android.view.View;

import nl.selvoto.travelguide.DrawableIds;
import nl.selvoto.travelguide.adapter.SelectableListAdapter;
import nl.selvoto.travelguide.model.DepartureStop;
import nl.selvoto.travelguide.util.DepartureTimeFormatter;
import nl.selvoto.travelguide.util.StopRequests;

public class StopLineAdapter extends StopCombinationAdapter {

    @Override
    public void bindView(View customView, SelectableListAdapter selectableListAdapter, int index) {
        DepartureStop item = (DepartureStop) selectableListAdapter.getItemAt(index);
        // As in the parent, index 0 is checked first, so a single row gets the top highlight
        // piece.
        if (index == 0) {
            lineIcon.setImageDrawable(lineIcon.getResources().getDrawable(DrawableIds.ic_plan_line_top_highlight_theme));
        } else if (index == selectableListAdapter.getCount() - 1) {
            lineIcon.setImageDrawable(lineIcon.getResources().getDrawable(DrawableIds.ic_plan_line_bottom_highlight_theme));
        } else {
            lineIcon.setImageDrawable(lineIcon.getResources().getDrawable(DrawableIds.ic_plan_line_middle_highlight_theme));
        }

        // The shortened name is wrapped in strong tags and parsed with Html.fromHtml, so it
        // renders bold.
        nameView.setText(Html.fromHtml("<strong>" + StopRequests.shortenStationName(item.stop.getName()) + "</strong>"));
        DepartureTimeFormatter.setDelayText(timeView, item.departureTime);

        if (index == selectableListAdapter.getCount() -1) {
            dividerView.setVisibility(View.INVISIBLE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }
    }
}
