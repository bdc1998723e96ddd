package nl.selvoto.travelguide.data2;

import android.location.Location;

/**
 * Posted by LocationUpdateListener on every location fix.
 */
public class LocationChangedEvent {

    public final Location location;

    public LocationChangedEvent(Location location) {
        this.location = location;
    }
}
