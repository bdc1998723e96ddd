package nl.selvoto.travelguide.ui.fragment;

import com.google.android.gms.maps.model.LatLng;

/**
 * When the map is handed to onMapReady(), the camera is set to the stored position and zoom.
 */
class MoveCameraCallback implements com.google.android.gms.maps.OnMapReadyCallback {
    final MapDetailFragment fragment;
    final LatLng position;
    final float zoom;

    MoveCameraCallback(MapDetailFragment fragment, LatLng position, float zoom) {
        this.fragment = fragment;
        this.position = position;
        this.zoom = zoom;
    }

    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
        googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(position, zoom));
    }
}
