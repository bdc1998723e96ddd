/*
 * Sorts a list of route directions in place with RouteDirectionComparator. Collections.sort is
 * stable, so directions that compare equal keep their order.
 */
package nl.selvoto.travelguide.util;

import java.util.Collections;
import java.util.List;

import nl.selvoto.travelguide.model.RouteDirection;

public class RouteDirectionSorter {

    public static void sortDirections(final List<RouteDirection> pDirections) {
        Collections.sort(pDirections, new RouteDirectionComparator());
    }
}
