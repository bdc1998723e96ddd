// Stand-in for com.google.android.gms.maps.model.PolylineOptions (Google Play services maps, not served).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes a line for GoogleMap.addPolyline. Only the points are kept: colour, width and
 * geodesic only change how it is drawn, and nothing is drawn here.
 */
public final class PolylineOptions {
    private final List<LatLng> mPoints = new ArrayList<>();

    public PolylineOptions add(LatLng point) {
        mPoints.add(point);
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            mPoints.add(point);
        }
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions width(float width) {
        return this;
    }

    public PolylineOptions geodesic(boolean geodesic) {
        return this;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }
}
