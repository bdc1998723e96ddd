/*
 * Draws one stop of a route as a row on a vertical line. The first position gets the top piece,
 * the last position gets the bottom piece, and every other position gets the middle piece. The
 * divider is hidden under the last row. createView keeps the views in fields and bindView fills
 * them.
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
import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.util.ListItemBinder;
import nl.selvoto.travelguide.util.ObjectListAdapter;
import nl.selvoto.travelguide.util.StopRequests;

public class StopLineHolder extends ListItemBinder<Stop>
{
	private ImageView iconView;
	private TextView titleView;
	private View dividerView;

	@Override
	public View createView(ViewGroup parent, LayoutInflater layoutInflater)
	{
		View view = layoutInflater.inflate(Layout.route_stop_list_item, parent, false);
		iconView = (ImageView) view.findViewById(android.R.id.icon);
		titleView = (TextView) view.findViewById(android.R.id.text1);
		dividerView = view.findViewById(ViewIds.vwDivider);
		return view;
	}

	@Override
	public void bindView(View view, ObjectListAdapter<Stop> adapter, int position)
	{
		// In a single-item list, position 0 is checked first, so the row takes the top piece. It
		// still hides its divider, because it is also the last row.
		if(position == 0)
		{
			iconView.setImageDrawable(iconView.getResources().getDrawable(DrawableIds.ic_plan_line_top_theme));
		}
		else if(position == adapter.getCount() - 1)
		{
			iconView.setImageDrawable(iconView.getResources().getDrawable(DrawableIds.ic_plan_line_bottom_theme));
		}
		else
		{
			iconView.setImageDrawable(iconView.getResources().getDrawable(DrawableIds.ic_plan_line_middle_theme));
		}
		
		Stop stop = (Stop) adapter.getItemAt(position);
		titleView.setText(StopRequests.shortenStationName(stop.getName()));
		if(position == adapter.getCount() - 1)
		{
			// INVISIBLE keeps the divider's space so the last row has the same height as the
			// others.
			dividerView.setVisibility(View.INVISIBLE);
		}
		else
		{
			dividerView.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public int getLayoutId()
	{
		// Always 0; the layout is chosen in createView.
		return 0;
	}
}
