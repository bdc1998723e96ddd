/*
 * When the map is ready, installs the given overlay as the map's info window adapter. The cast
 * needs the StickyHeaderMarker to also implement InfoWindowAdapter.
 */
package nl.selvoto.travelguide.ui.fragment;

import nl.selvoto.travelguide.adapter.StickyHeaderMarker;

class RouteOverlayCallback implements com.google.android.gms.maps.OnMapReadyCallback {
    final MapDetailFragment fragment;
    final StickyHeaderMarker overlay;

    RouteOverlayCallback(MapDetailFragment fragment, StickyHeaderMarker overlay) {
        this.fragment = fragment;
        this.overlay = overlay;
    }

    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
        googleMap.setInfoWindowAdapter((com.google.android.gms.maps.GoogleMap.InfoWindowAdapter) overlay);
    }
}
