// Stand-in for com.google.android.gms.maps.model.Polyline (Google Play services maps, not served).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A line on the map, made by GoogleMap.addPolyline.
 */
public final class Polyline {
    private final List<LatLng> mPoints;

    public Polyline(PolylineOptions options) {
        mPoints = new ArrayList<>(options.getPoints());
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }
}
