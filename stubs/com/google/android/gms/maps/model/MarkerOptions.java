// Stand-in for com.google.android.gms.maps.model.MarkerOptions (Google Play services maps, not served).
package com.google.android.gms.maps.model;

/**
 * Describes a marker for GoogleMap.addMarker. Only position and title are kept: icon, anchor and
 * flatness only change how a marker is drawn, and nothing is drawn here.
 */
public final class MarkerOptions {
    private LatLng mPosition;

    private String mTitle;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    public MarkerOptions flat(boolean flat) {
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }
}
