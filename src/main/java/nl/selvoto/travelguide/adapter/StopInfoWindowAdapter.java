/*
 * Builds the contents of Google Maps info windows for stop markers, using a station list handed in
 * through setStations. Because getInfoWindow returns null, the map asks getInfoContents, which
 * passes the marker title to createInfoView. That method looks up the station whose id equals the
 * title, gathers the routes of its directions and fills a route-number view and a title. When no
 * station matches, the raw title is shown instead, so setStations must be called before a marker
 * is tapped for any station to be found.
 */
package nl.selvoto.travelguide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.ViewIds;
import nl.selvoto.travelguide.model.Route;
import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.model.Station;
import nl.selvoto.travelguide.ui.view.RouteNumbersView;
import nl.selvoto.travelguide.util.StopRequests;

public class StopInfoWindowAdapter implements GoogleMap.InfoWindowAdapter, StickyHeaderMarker
{
	private List<Station> stations;
	private final Context context;

	public StopInfoWindowAdapter(final Context pContext)
	{
		super();
		context = pContext;
	}

	/**
	 * Always returns null; the view is built only in getInfoContents.
	 */
	@Override
	public View getInfoWindow(final Marker pMarker)
	{
		return null;
	}

	/**
	 * The marker's getTitle() string is the key used to find the station.
	 */
	@Override
	public View getInfoContents(final Marker pMarker)
	{
		return createInfoView(pMarker.getTitle());
	}

	public View createInfoView(final String stopName)
	{
		View infoWindow = LayoutInflater.from(context).inflate(Layout.stop_info_window_contents, null, false);
		TextView title = (TextView) infoWindow.findViewById(android.R.id.title);
		RouteNumbersView routeNumbersView = (RouteNumbersView) infoWindow.findViewById(ViewIds.routeNumbersView);

		// The lookup compares the marker title with the station id, not the display name; a null
		// result means an unknown stop.
		Station station = CollectionUtils.find(stations, new StationNameMatcher(this, stopName));
		if (station != null)
		{
			List<Route> endRoutes = new ArrayList<>();
			List<Route> routes = new ArrayList<>();

			for (RouteDirection direction : station.getDirections())
			{
				if (direction.getRoute() != null)
				{
					endRoutes.add(direction.getRoute());
				}
			}

			// Collect each route number only once for measuring the view width.
			for (Route route : endRoutes)
			{
				// Routes with a null or empty short name are left out of the width measure but
				// still reach setRoutes through endRoutes.
				if (route.getShortName() != null && !route.getShortName().isEmpty())
				{
					boolean isIn = CollectionUtils.find(routes, new RouteMatcher(this, route)) != null;
					if (!isIn)
					{
						routes.add(route);
					}
				}
			}

			// The width comes from the unique numbers, and setLayoutParams is called again so the
			// changed width takes effect before the routes are set.
			routeNumbersView.getLayoutParams().width = routeNumbersView.measureRoutes(routes);

			routeNumbersView.setLayoutParams(routeNumbersView.getLayoutParams());
			routeNumbersView.setCheckDoubleNumbers(true);
			routeNumbersView.setRoutes(endRoutes);

			// Known stations show their shortened name, and unknown ones fall back to the marker
			// title.
			title.setText(StopRequests.shortenStationName(station.getName()));
		}
		else
		{
			title.setText(stopName);
		}
		return infoWindow;
	}

	/**
	 * The list is stored by reference, so later changes to it are seen by the next lookup.
	 */
	public void setStations(final List<Station> pStations)
	{
		stations = pStations;
	}

}
