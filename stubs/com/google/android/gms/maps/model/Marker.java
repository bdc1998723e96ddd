// Stand-in for com.google.android.gms.maps.model.Marker (Google Play services maps, not served).
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * A marker on the map, made by GoogleMap.addMarker. remove() takes it off the map's list.
 */
public final class Marker {
    private final List<Marker> mMapMarkers;

    private final LatLng mPosition;

    private final String mTitle;

    public Marker(List<Marker> mapMarkers, MarkerOptions options) {
        mMapMarkers = mapMarkers;
        mPosition = options.getPosition();
        mTitle = options.getTitle();
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public void remove() {
        mMapMarkers.remove(this);
    }
}
