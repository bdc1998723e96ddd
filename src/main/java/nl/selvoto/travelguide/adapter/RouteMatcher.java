package nl.selvoto.travelguide.adapter;

import d.a.a.a.c_2;
import nl.selvoto.travelguide.model.Route;

class RouteMatcher implements c_2<Route>
{
	final StopInfoWindowAdapter outer;
	final Route route;

	RouteMatcher(StopInfoWindowAdapter outer, Route route)
	{
		this.outer = outer;
		this.route = route;
	}

	/**
	 * Matches on equal short name; the held route's short name must be non-null.
	 */
	public boolean a(final Route pT)
	{
		return route.getShortName().equals(pT.getShortName());
	}
}
