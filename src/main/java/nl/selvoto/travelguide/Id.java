/*
 * Holds six int identifiers as public static fields; only global is a compile-time constant, and
 * the other five are assigned in the static initializer when the class loads.
 */
package nl.selvoto.travelguide;

public final class Id {
    public static final int departure_times_choose;
    public static final int global = 2131755009;
    public static final int itinerary_detail;
    public static final int route_direction_stop;
    public static final int stop;
    public static final int tabbed;

    static {
        departure_times_choose = 2131755008;
        itinerary_detail = 2131755010;
        route_direction_stop = 2131755014;
        stop = 2131755015;
        tabbed = 2131755016;
    }
}
