/*
 * Matches routes whose short name equals that of the route given at construction; RouteNumbersView
 * uses it to skip a short name already shown.
 */
package nl.selvoto.travelguide.ui.view;

import org.apache.commons.collections4.Predicate;

import nl.selvoto.travelguide.model.Route;

class RouteMatchPredicate implements Predicate<Route> {
    final RouteNumbersView view;
    final Route route;

    RouteMatchPredicate(RouteNumbersView view, Route route) {
        this.view = view;
        this.route = route;
    }

    @Override
    public boolean evaluate(Route route) {
        return this.route.getShortName().equals(route.getShortName());
    }
}
