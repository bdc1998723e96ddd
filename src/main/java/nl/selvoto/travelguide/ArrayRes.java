/*
 * Four int constants, named for day and month lists, numbered consecutively from 0x7f0c0001.
 */
package nl.selvoto.travelguide;

public final class ArrayRes {
    public static final int days_of_week = 0x7f0c0001;
    public static final int days_of_week_abbreviated = 0x7f0c0002;
    public static final int months = 0x7f0c0003;
    public static final int months_full = 0x7f0c0004;
}
