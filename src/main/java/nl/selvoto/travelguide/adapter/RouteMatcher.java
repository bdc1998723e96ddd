/*
 * Predicate that matches any route whose short name equals the captured route's, so a route number
 * is only added to a list once.
 */
package nl.selvoto.travelguide.adapter;

import org.apache.commons.collections4.Predicate;
import nl.selvoto.travelguide.model.Route;

class RouteMatcher implements Predicate<Route>
{
	final StopInfoWindowAdapter outer;
	final Route route;

	RouteMatcher(StopInfoWindowAdapter outer, Route route)
	{
		this.outer = outer;
		this.route = route;
	}

	public boolean evaluate(final Route pT)
	{
		return route.getShortName().equals(pT.getShortName());
	}
}
