// Stand-in for com.google.android.gms.maps.model.VisibleRegion (Google Play services maps, not served).
package com.google.android.gms.maps.model;

/**
 * The part of the world the map shows.
 */
public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
