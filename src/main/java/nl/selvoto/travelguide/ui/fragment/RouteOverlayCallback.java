package nl.selvoto.travelguide.ui.fragment;

import nl.selvoto.travelguide.adapter.StickyHeaderMarker;

class RouteOverlayCallback implements com.google.android.gms.maps.q {
    final MapDetailFragment fragment;
    final StickyHeaderMarker overlay;

    RouteOverlayCallback(MapDetailFragment fragment, StickyHeaderMarker overlay) {
        this.fragment = fragment;
        this.overlay = overlay;
    }

    @Override
    public void a(com.google.android.gms.maps.c_2 googleMap) {
        // This cast fails at runtime unless the overlay also implements the map type it is cast
        // to.
        googleMap.a((com.google.android.gms.maps.j) overlay);
    }
}
