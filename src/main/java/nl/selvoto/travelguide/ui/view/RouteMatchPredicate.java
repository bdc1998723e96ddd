package nl.selvoto.travelguide.ui.view;

import d.a.a.a.c_2;

import nl.selvoto.travelguide.model.Route;

/**
 * Matches routes by equal short name. The captured route's name must be non-null.
 */
class RouteMatchPredicate implements c_2<Route> {
    final RouteNumbersView view;
    final Route route;

    RouteMatchPredicate(RouteNumbersView view, Route route) {
        this.view = view;
        this.route = route;
    }

    @Override
    public boolean a(Route route) {
        return this.route.getShortName().equals(route.getShortName());
    }
}
