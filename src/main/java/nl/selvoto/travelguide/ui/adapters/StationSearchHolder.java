/*
 * Binds a Station row. It shows the shortened name with an optional styled distance, the distinct
 * routes of all the station's stops, and the first two departures ordered by
 * DepartureTimeComparator. A warning icon appears when the sticky AlertsHolder event holds alerts
 * for one of the stops. createView keeps the row's views in fields that bindView fills, so the two
 * must be called in that order on one instance. After the time slots are set, an accessibility
 * description is chosen from the slots that remain visible.
 */
package nl.selvoto.travelguide.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import me.nortavel.ormsync.model.OrmObject;

import de.greenrobot.event.EventBus;

import nl.selvoto.travelguide.AttrRes;
import nl.selvoto.travelguide.DrawableIds;
import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.Strings;
import nl.selvoto.travelguide.ViewIds;
import nl.selvoto.travelguide.data2.AlertsHolder;
import nl.selvoto.travelguide.model.Alert;
import nl.selvoto.travelguide.model.DepartureTime;
import nl.selvoto.travelguide.model.Route;
import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.model.Station;
import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.ui.view.RouteNumberView;
import nl.selvoto.travelguide.ui.view.RouteNumbersView;
import nl.selvoto.travelguide.util.AlertUtils;
import nl.selvoto.travelguide.util.DepartureTimeFormatter;
import nl.selvoto.travelguide.util.ListItemBinder;
import nl.selvoto.travelguide.util.ObjectListAdapter;
import nl.selvoto.travelguide.util.StopRequests;
import nl.selvoto.travelguide.util.TextSpans;

public class StationSearchHolder extends ListItemBinder<OrmObject>
{
	private TextView titleView;
	private RouteNumbersView routesView;
	private RouteNumberView firstRouteView;
	private RouteNumberView secondRouteView;
	private TextView firstTimeView;
	private TextView secondTimeView;
	
	private View rootView;

	@Override
	public View createView(final ViewGroup parent, final LayoutInflater layoutInflater)
	{
		rootView = layoutInflater.inflate(Layout.stop_search_list_item, parent, false);
		
		titleView = (TextView) rootView.findViewById(android.R.id.title);
		routesView = (RouteNumbersView) rootView.findViewById(ViewIds.routeNumbersView);
		firstRouteView = (RouteNumberView) rootView.findViewById(ViewIds.txtvModalityNumber1);
		secondRouteView = (RouteNumberView) rootView.findViewById(ViewIds.txtvModalityNumber2);
		firstTimeView = (TextView) rootView.findViewById(android.R.id.text1);
		secondTimeView = (TextView) rootView.findViewById(android.R.id.text2);
		routesView.setCheckDoubleNumbers(true);
		
		return rootView;
	}
	
	@Override
	public void bindView(final View view, final ObjectListAdapter<OrmObject> adapter, final int position)
	{
		Station station = (Station) adapter.getItemAt(position);
		titleView.setText(StopRequests.shortenStationName(station.getName()));
		
		// A distance of 0 or less adds no suffix; e.g. 250.7 is cut to 250 by the int cast and
		// appended after a space in the textDistance style.
		if(station.getDistance() > 0)
		{
			// Reads the shortened name back from the view so it can be joined with the distance
			// text.
			String station2 = titleView.getText().toString();
			String distance = " " + view.getResources().getString(Strings.distance_in_meters, (int) station.getDistance());
			titleView.setText(TextSpans.styleJoined(view.getContext(), station2, distance, AttrRes.textDistance));
		}
		
		List<DepartureTime> times = new ArrayList<>();
		List<RouteDirection> directions = new ArrayList<>();
		List<Route> routes = new ArrayList<>();
		// Times of every direction of every stop are merged. Each time is tagged with its
		// direction so its route can be read after sorting.
		for(Stop stop : station.getStops())
		{
			for(RouteDirection routeDirection : stop.getDirections())
			{
				for(DepartureTime departureTime : routeDirection.getDepartureTimes())
				{
					departureTime.setRouteDirection(routeDirection);
				}
				times.addAll(routeDirection.getDepartureTimes());
			}
			
			directions.addAll(stop.getDirections());
		}
		// Keeps each route once, using equals through contains, then sorts the routes by their
		// natural order.
		for(RouteDirection direction : directions)
		{
			if(direction.getRoute() != null && !routes.contains(direction.getRoute()))
			{
				routes.add(direction.getRoute());
			}
		}
		Collections.sort(routes);
		
		routesView.setRoutes(routes);
		
		// Sorted by effective time, realtime when present and scheduled otherwise, rather than by
		// the natural order the other holders use.
		Collections.sort(times, new DepartureTimeComparator(this));
		// Cleared before the slots are filled, so a slot that ends up hidden does not keep text
		// from an earlier bind.
		firstTimeView.setText("");
		secondTimeView.setText("");
		
		// Same start rule as the other holders; e.g. index 0 with a single time shows the first
		// slot and hides the second.
		int firstScheduledTimeIndex = DepartureTimeFormatter.indexOfDeparture(times, 0);
		int firstIndex = firstScheduledTimeIndex >= 0 ? firstScheduledTimeIndex : 0;
		int lastIndex = firstScheduledTimeIndex >= 0 ? firstScheduledTimeIndex + 2 : 2;
		
		// Always display two spots.
		for(int i = firstIndex; i < lastIndex; i++)
		{
			TextView timeView = i == firstIndex ? firstTimeView : secondTimeView;
			RouteNumberView routeView = i == firstIndex ? firstRouteView : secondRouteView;
			
			// Each slot is made visible again explicitly, since an earlier bind may have hidden
			// it.
			if(i < times.size() && firstScheduledTimeIndex >= 0)
			{
				timeView.setVisibility(View.VISIBLE);
				routeView.setVisibility(View.VISIBLE);
				DepartureTimeFormatter.setDepartureText(timeView, times.get(i));
				routeView.setRoute(times.get(i).getRouteDirection().getRoute());
			}
			else
			{
				timeView.setVisibility(View.GONE);
				routeView.setVisibility(View.GONE);
			}
		}

		// Check for alerts for the station.
		if(EventBus.getDefault().getStickyEvent(AlertsHolder.class) != null && EventBus.getDefault().getStickyEvent(AlertsHolder.class).getAlerts() != null)
		{
			Collection<Alert> appAlerts = null;

			// The search stops at the first stop whose filter result is non-null. An empty
			// non-null result also stops it, and then no icon is shown.
			for(final Stop stop : station.getStops())
			{
				appAlerts = AlertUtils.filterByStop(stop, EventBus.getDefault().getStickyEvent(AlertsHolder.class).getAlerts().getAlerts());
				if(appAlerts != null)
				{
					break;
				}
			}

			if(appAlerts != null && appAlerts.size() > 0)
			{
				titleView.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.ic_warning, 0, 0, 0);
			}
			else
			{
				titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
		}
		else
		{
			titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		
		// The last branch is reached only when both slots are visible, because the second slot can
		// be shown only when the first one is.
		if(firstTimeView.getVisibility() == View.GONE && secondTimeView.getVisibility() == View.GONE)
		{
			rootView.setContentDescription(rootView.getResources().getString(Strings.station_view_holder_description_no_departures, titleView.getText()));
		}
		else if(firstTimeView.getVisibility() == View.VISIBLE && secondTimeView.getVisibility() == View.GONE)
		{
			rootView.setContentDescription(rootView.getResources().getString(Strings.station_view_holder_description_one_departure, titleView.getText(), firstRouteView.getRoute().getShortName() != null ? firstRouteView.getRoute().getShortName() : "", firstTimeView.getContentDescription()));
		}
		else
		{
			rootView.setContentDescription(rootView.getResources().getString(Strings.station_view_holder_description_two_departures, titleView.getText(), firstRouteView.getRoute().getShortName() != null ? firstRouteView.getRoute().getShortName() : "", firstTimeView.getContentDescription(), secondRouteView.getRoute().getShortName() != null ? secondRouteView.getRoute().getShortName() : "", secondTimeView.getContentDescription()));
		}
	}

	@Override
	public int getLayoutId()
	{
		// Always 0; the layout is chosen in createView.
		return 0;
	}
}
