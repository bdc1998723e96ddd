// Stand-in for com.google.android.gms.maps.model.LatLngBounds (Google Play services maps, not served).
package com.google.android.gms.maps.model;

/**
 * A box given by its south-west and north-east corners.
 */
public final class LatLngBounds {
    public final LatLng southwest;

    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public LatLng getCenter() {
        return new LatLng((southwest.latitude + northeast.latitude) / 2, (southwest.longitude + northeast.longitude) / 2);
    }
}
