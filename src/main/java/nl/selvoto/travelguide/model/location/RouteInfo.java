/*
 * Read-only description of a route: a name, a description, one latitude/longitude point and a list
 * of directions.
 */
package nl.selvoto.travelguide.model.location;

import java.util.List;

import nl.selvoto.travelguide.model.RouteDirection;

public interface RouteInfo {
    String getName();

    String getDescription();

    double getLatitude();

    double getLongitude();

    List<RouteDirection> getDirections();
}
