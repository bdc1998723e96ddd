/*
 * Binds a Stop row. It shows the shortened stop name, a strip of the routes that have a non-empty
 * short name, and up to two departures with their route numbers. Directions are sorted, each
 * departure is tagged with its direction and all departures are merged. They are then sorted by
 * natural order and shown from the index DepartureTimeFormatter.indexOfDeparture returns. Unlike
 * the other holders, it reports layout id 2 and sets no accessibility description.
 */
package nl.selvoto.travelguide.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.nortavel.ormsync.model.OrmObject;

import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.ViewIds;
import nl.selvoto.travelguide.model.DepartureTime;
import nl.selvoto.travelguide.model.Route;
import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.ui.view.RouteNumberView;
import nl.selvoto.travelguide.ui.view.RouteNumbersView;
import nl.selvoto.travelguide.util.DepartureTimeFormatter;
import nl.selvoto.travelguide.util.ListItemBinder;
import nl.selvoto.travelguide.util.ObjectListAdapter;
import nl.selvoto.travelguide.util.RouteDirectionSorter;
import nl.selvoto.travelguide.util.StopRequests;

public class StopSearchHolder extends ListItemBinder<OrmObject>
{
	private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	
	private TextView titleView;
	private RouteNumbersView routesView;
	private RouteNumberView firstRouteView;
	private RouteNumberView secondRouteView;
	private TextView firstTimeView;
	private TextView secondTimeView;

	@Override
	public int getLayoutId()
	{
		// Reports 2, while the other holders shown report 0.
		return 2;
	}
	
	@Override
	public View createView(final ViewGroup parent, final LayoutInflater layoutInflater)
	{
		View rootView = LayoutInflater.from(parent.getContext()).inflate(Layout.stop_search_list_item, parent, false);
		
		titleView = (TextView) rootView.findViewById(android.R.id.title);
		routesView = (RouteNumbersView) rootView.findViewById(ViewIds.routeNumbersView);
		firstRouteView = (RouteNumberView) rootView.findViewById(ViewIds.txtvModalityNumber1);
		secondRouteView = (RouteNumberView) rootView.findViewById(ViewIds.txtvModalityNumber2);
		firstTimeView = (TextView) rootView.findViewById(android.R.id.text1);
		secondTimeView = (TextView) rootView.findViewById(android.R.id.text2);
		
		return rootView;
	}

	@Override
	public void bindView(final View view, final ObjectListAdapter<OrmObject> adapter, final int position)
	{
		final Stop stop = (Stop) adapter.getItems().get(position);
		titleView.setText(StopRequests.shortenStationName(stop.getName()));
		
		final List<DepartureTime> times = new ArrayList<DepartureTime>();
		if(stop.getDirections() != null)
		{
			// Sorted before the routes are collected, so the route strip follows the order
			// sortDirections leaves.
			RouteDirectionSorter.sortDirections(stop.getDirections());
			boolean hasDoubleNumber = false;
			
			// Double-number checking is switched off for this strip, while the station holders
			// switch it on.
			routesView.setCheckDoubleNumbers(hasDoubleNumber);
			List<Route> routes = new ArrayList<Route>();
			
			// Also adds the times.
			for(RouteDirection routeDirection : stop.getDirections())
			{
				// Routes without a non-empty short name are left out of the strip.
				if(routeDirection.getRoute() != null && routeDirection.getRoute().getShortName() != null && !routeDirection.getRoute().getShortName().isEmpty())
				{
					routes.add(routeDirection.getRoute());
				}
				// A direction with a null departure list adds no times but can still add its
				// route.
				if(routeDirection.getDepartureTimes() != null)
				{
					for(final DepartureTime departureTime : routeDirection.getDepartureTimes())
					{
						// Tags each time with its direction so its route can be read after the
						// merged list is sorted.
						departureTime.setRouteDirection(routeDirection);
					}
					times.addAll(routeDirection.getDepartureTimes());
				}
			}
			
			routesView.setRoutes(routes);
		}
		else
		{
			// With no directions the strip gets an empty list, so the routes from a previous bind
			// are not left showing.
			routesView.setRoutes(new ArrayList<Route>());
		}
		
		if(times.size() > 0)
		{
			Collections.sort(times);
			
			// All four views are made visible first because an earlier bind may have hidden them.
			firstRouteView.setVisibility(View.VISIBLE);
			secondRouteView.setVisibility(View.VISIBLE);
			firstTimeView.setVisibility(View.VISIBLE);
			secondTimeView.setVisibility(View.VISIBLE);
			
			// If indexOfDeparture returns 2 with three times, the slots show times 2 and 3, and
			// the second slot is hidden because index 3 is past the end.
			int firstScheduledTimeIndex = DepartureTimeFormatter.indexOfDeparture(times, 0);
			int firstIndex = firstScheduledTimeIndex >= 0 ? firstScheduledTimeIndex : 0;
			int lastIndex = firstScheduledTimeIndex >= 0 ? firstScheduledTimeIndex + 2 : 2;
			
			// Always display two spots.
			for(int i = firstIndex; i < lastIndex; i++)
			{
				TextView timeView = i == firstIndex ? firstTimeView : secondTimeView;
				RouteNumberView routeView = i == firstIndex ? firstRouteView : secondRouteView;
				
				// A negative start index hides both slots even though the loop still runs over 0
				// and 1.
				if(i < times.size() && firstScheduledTimeIndex >= 0)
				{
					timeView.setVisibility(View.VISIBLE);
					routeView.setVisibility(View.VISIBLE);
					routeView.setRoute(times.get(i).getRouteDirection().getRoute());
					DepartureTimeFormatter.setDepartureText(timeView, times.get(i));
				}
				else
				{
					timeView.setVisibility(View.GONE);
					routeView.setVisibility(View.GONE);
				}
			}
		}
		else
		{
			firstRouteView.setVisibility(View.GONE);
			secondRouteView.setVisibility(View.GONE);
			firstTimeView.setVisibility(View.GONE);
			secondTimeView.setVisibility(View.GONE);
		}
	}
}
