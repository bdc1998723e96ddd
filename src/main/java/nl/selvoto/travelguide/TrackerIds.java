/*
 * Holds the single int constant app_tracker, which javac copies into every class that reads it.
 */
package nl.selvoto.travelguide;

public final class TrackerIds {
  public static final int app_tracker = 2131034112;
}
