/*
 * Binds one RouteDirection row. createView inflates the row and keeps its icon, title, route
 * number and subtitle views in fields. bindView then fills those kept views from the route of the
 * item at the given position, not from the view it is passed, so createView must run first on the
 * same instance. The row's content description joins the three texts for accessibility.
 */
package nl.selvoto.travelguide.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import nl.selvoto.travelguide.DrawableIds;
import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.Strings;
import nl.selvoto.travelguide.ViewIds;
import nl.selvoto.travelguide.model.Route;
import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.ui.view.RouteNumberView;
import nl.selvoto.travelguide.util.ListItemBinder;
import nl.selvoto.travelguide.util.ModalityMapper;
import nl.selvoto.travelguide.util.ObjectListAdapter;

public class RouteDirectionHolder extends ListItemBinder<RouteDirection>
{
	private ImageView iconView;
	private TextView titleView;
	private RouteNumberView routeNumberView;
	private TextView subtitleView;
	private View rootView;
	
	@Override
	public View createView(final ViewGroup parent, final LayoutInflater layoutInflater)
	{
		rootView = layoutInflater.inflate(Layout.route_direction_list_item, parent, false);
		iconView = (ImageView) rootView.findViewById(android.R.id.icon);
		titleView = (TextView) rootView.findViewById(android.R.id.text1);
		routeNumberView = (RouteNumberView) rootView.findViewById(ViewIds.txtvModalityNumber);
		subtitleView = (TextView) rootView.findViewById(android.R.id.text2);
		return rootView;
	}
	
	@Override
	public void bindView(final View view, final ObjectListAdapter<RouteDirection> adapter, final int position)
	{
		RouteDirection routeDirection = adapter.getItemAt(position);
		Route route = routeDirection.getRoute();
		iconView.setImageResource(DrawableIds.ic_location_round);
		// The modality icon for the route type replaces the location icon set on the line before,
		// so the modality icon is the one shown.
		iconView.setImageResource(ModalityMapper.modalityIconRes(route.getRouteType()));
		titleView.setText(ModalityMapper.modalityNameRes(route.getRouteType()));
		routeNumberView.setRoute(route);
		// The direction_to string takes the head sign as its format argument, giving a subtitle
		// that names the direction's destination.
		subtitleView.setText(iconView.getResources().getString(Strings.direction_to, routeDirection.getHeadSign()));
		
		// Built only after all three views are filled, so it reads this row's texts, separated by
		// commas.
		rootView.setContentDescription(titleView.getText() + ", " + routeNumberView.getContentDescription() + ", " + subtitleView.getText());
	}
	
	@Override
	public int getLayoutId()
	{
		// Always 0; the layout actually inflated is chosen in createView.
		return 0;
	}
}
