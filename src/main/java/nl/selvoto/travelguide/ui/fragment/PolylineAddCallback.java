/*
 * Adds a polyline built from the PolylineOptions given at construction once the map is ready;
 * every onMapReady call adds another polyline from those same options.
 */
package nl.selvoto.travelguide.ui.fragment;

import com.google.android.gms.maps.model.PolylineOptions;

class PolylineAddCallback implements com.google.android.gms.maps.OnMapReadyCallback {
    final MapDetailFragment fragment;
    final PolylineOptions options;

    PolylineAddCallback(MapDetailFragment fragment, PolylineOptions options) {
        this.fragment = fragment;
        this.options = options;
    }

    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
        googleMap.addPolyline(options);
    }
}
