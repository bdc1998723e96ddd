package nl.selvoto.travelguide.data2;

/**
 * The search modes of the departure times chooser.
 */
public enum SearchType {
    PlaceSearch,
    StationSearch,
    RouteDirectionSearch
}
