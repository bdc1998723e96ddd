/*
 * Orders route directions by route number when both sides have a route with a non-empty short
 * name, and by departure otherwise. RouteDirectionSorter uses it to sort lists in place.
 */
package nl.selvoto.travelguide.util;

import java.util.Comparator;

import nl.selvoto.travelguide.model.RouteDirection;

final class RouteDirectionComparator implements Comparator<RouteDirection> {

    public int compareDirections(RouteDirection pRouteDirection1, RouteDirection pRouteDirection2) {
        // All six checks must pass to compare route numbers. If either side lacks a route or a
        // short name, departure decides. For example, a route with short name "5" compared to one
        // with an empty name falls back to compareDeparture.
        if (pRouteDirection1.getRoute() != null && pRouteDirection1.getRoute().getShortName() != null && !pRouteDirection1.getRoute().getShortName().isEmpty() && pRouteDirection2.getRoute() != null && pRouteDirection2.getRoute().getShortName() != null && !pRouteDirection2.getRoute().getShortName().isEmpty()) {
            return pRouteDirection1.getRoute().compareRouteNumbers(pRouteDirection2.getRoute());
        } else {
            return pRouteDirection1.compareDeparture(pRouteDirection2);
        }
    }

    @Override
    public int compare(RouteDirection pRouteDirection1, RouteDirection pRouteDirection2) {
        return compareDirections(pRouteDirection1, pRouteDirection2);
    }
}
