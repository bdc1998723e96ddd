// Stand-in for com.google.android.gms.location.LocationRequest (Google Play services location).
package com.google.android.gms.location;

/**
 * How often fixes are wanted, and how exact.
 */
public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long mInterval = 3600000L;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        mInterval = millis;
        return this;
    }

    public long getInterval() {
        return mInterval;
    }

    /**
     * Fixes come from the GPS provider whatever the priority.
     */
    public LocationRequest setPriority(int priority) {
        return this;
    }
}
