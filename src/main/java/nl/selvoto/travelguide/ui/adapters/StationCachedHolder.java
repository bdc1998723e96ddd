/*
 * Binds a station row for list items that hold RouteInfo. The row shows the shortened station
 * name, up to two upcoming departures with their route numbers, and a strip of the routes serving
 * the station. Departure times from every direction are tagged with that direction, merged and
 * sorted by their natural order. Display starts at the index
 * DepartureTimeFormatter.indexOfDeparture returns. The route list is built once per station
 * description and kept in a static map shared by all instances, and the strip is rebuilt only when
 * the bound station differs from the previous one. An accessibility description is then composed
 * from the time views that stayed visible.
 */
package nl.selvoto.travelguide.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.nortavel.ormsync.model.OrmObject;

import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.Strings;
import nl.selvoto.travelguide.ViewIds;
import nl.selvoto.travelguide.model.DepartureTime;
import nl.selvoto.travelguide.model.Route;
import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.model.location.RouteInfo;
import nl.selvoto.travelguide.ui.view.RouteNumberView;
import nl.selvoto.travelguide.ui.view.RouteNumbersView;
import nl.selvoto.travelguide.util.DepartureTimeFormatter;
import nl.selvoto.travelguide.util.ListItemBinder;
import nl.selvoto.travelguide.util.ObjectListAdapter;
import nl.selvoto.travelguide.util.RouteDirectionSorter;
import nl.selvoto.travelguide.util.StopRequests;

public class StationCachedHolder extends ListItemBinder<OrmObject>
{
	/**
	 * Maps a station description to its filtered route list. It is static, so it is shared by
	 * every holder and nothing here clears it, which means a station's routes are computed once. A
	 * null description is an allowed HashMap key.
	 */
	private static final HashMap<String, List<Route>> routesCache = new HashMap<String, List<Route>>();
	
	/**
	 * Station bound last; compared with the next item so the route strip is not rebuilt when the
	 * same station is bound again.
	 */
	private RouteInfo station;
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
		rootView = LayoutInflater.from(parent.getContext()).inflate(Layout.stop_search_list_item, parent, false);
		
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
		RouteInfo newRouteInfo = (RouteInfo) adapter.getItems().get(position);
		// True only when there was a previous station and the new description is non-null and
		// equal to it; a null new description always counts as a different station.
		boolean sameStation = station != null && newRouteInfo.getDescription() != null && newRouteInfo.getDescription().equals(station.getDescription());
		station = newRouteInfo;
		
		titleView.setText(StopRequests.shortenStationName(station.getName()));
		
		List<DepartureTime> times = new ArrayList<DepartureTime>();
		// Also adds the times.
		for(RouteDirection routeDirection : station.getDirections())
		{
			if(routeDirection.getDepartureTimes() != null)
			{
				for(final DepartureTime departureTime : routeDirection.getDepartureTimes())
				{
					// Tags each time with its direction, so the route can still be read from the
					// time after the times of all directions are merged and sorted.
					departureTime.setRouteDirection(routeDirection);
				}
				times.addAll(routeDirection.getDepartureTimes());
			}
		}
		
		if(times.size() > 0)
		{
			Collections.sort(times);
			
			// All four views are made visible first because an earlier bind of this row may have
			// hidden them.
			firstRouteView.setVisibility(View.VISIBLE);
			secondRouteView.setVisibility(View.VISIBLE);
			firstTimeView.setVisibility(View.VISIBLE);
			secondTimeView.setVisibility(View.VISIBLE);
			
			// If indexOfDeparture returns 3, the slots show times 3 and 4. If it returns a
			// negative value, the loop covers 0 and 1 but the inner check hides both slots.
			int firstScheduledTimeIndex = DepartureTimeFormatter.indexOfDeparture(times, 0);
			int firstIndex = firstScheduledTimeIndex >= 0 ? firstScheduledTimeIndex : 0;
			int lastIndex = firstScheduledTimeIndex >= 0 ? firstScheduledTimeIndex + 2 : 2;
			
			// Always display two spots.
			for(int i = firstIndex; i < lastIndex; i++)
			{
				// The first pass fills the first slot and the second pass fills the second, so
				// each slot is set exactly once.
				TextView timeView = i == firstIndex ? firstTimeView : secondTimeView;
				RouteNumberView routeView = i == firstIndex ? firstRouteView : secondRouteView;
				
				// Hides the slot when the list runs out; e.g. with index 4 and five times, the
				// second slot would need index 5 and is hidden.
				if(times.size() > i && firstScheduledTimeIndex >= 0)
				{
					DepartureTime departureTime = times.get(i);
					if(departureTime.getRouteDirection().getRoute() != null)
					{
						routeView.setRoute(departureTime.getRouteDirection().getRoute());
					}
					else
					{
						// INVISIBLE keeps the route view's space in the layout while the time is
						// still shown.
						routeView.setVisibility(View.INVISIBLE);
					}
					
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
		
		if(!sameStation)
		{
			List<Route> routes = new ArrayList<Route>();
			
			RouteInfo finalStationFixedReference = station;
			List<Route> possibleCachedRoutes = routesCache.get(finalStationFixedReference.getDescription());
			if(possibleCachedRoutes == null)
			{
				// The station's own direction list is passed to sortDirections and then read from
				// the same object, so the cached routes follow the order that call leaves.
				RouteDirectionSorter.sortDirections(finalStationFixedReference.getDirections());
				for(RouteDirection routeDirection : finalStationFixedReference.getDirections())
				{
					// Routes without a non-empty short name are left out of the strip.
					if(routeDirection.getRoute() != null && routeDirection.getRoute().getShortName() != null && !routeDirection.getRoute().getShortName().isEmpty())
					{
						routes.add(routeDirection.getRoute());
					}
				}
				
				routesCache.put(finalStationFixedReference.getDescription(), routes);
				possibleCachedRoutes = routes;
			}
			
			if(newRouteInfo.getDescription() == null ? station.getDescription() == null : newRouteInfo.getDescription().equals(station.getDescription()))
			{
				routesView.setRoutes(possibleCachedRoutes);
			}
		}
		
		updateContentDescription();
	}
	
	/**
	 * Chooses the string by which time views are visible: none, only the first, or otherwise both.
	 * Route short names are read back from the route views, with an empty string in place of null.
	 */
	private void updateContentDescription()
	{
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
