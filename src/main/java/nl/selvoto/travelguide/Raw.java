/*
 * Holds one int identifier, transfer_times, assigned when the class loads.
 */
package nl.selvoto.travelguide;

public final class Raw {
    public static final int transfer_times;

    static {
        transfer_times = 2131689472;
    }
}
