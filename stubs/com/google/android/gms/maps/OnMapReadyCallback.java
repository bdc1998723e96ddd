// Stand-in for com.google.android.gms.maps.OnMapReadyCallback (Google Play services maps, not served).
package com.google.android.gms.maps;

/**
 * Called by SupportMapFragment.getMapAsync once the map exists.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
