package nl.selvoto.travelguide.ui.fragment;

import com.google.android.gms.maps.model.LatLng;

/**
 * When the map is handed to a(), the camera is set to the stored position and zoom.
 */
class MoveCameraCallback implements com.google.android.gms.maps.q {
    final MapDetailFragment fragment;
    final LatLng position;
    final float zoom;

    MoveCameraCallback(MapDetailFragment fragment, LatLng position, float zoom) {
        this.fragment = fragment;
        this.position = position;
        this.zoom = zoom;
    }

    @Override
    public void a(com.google.android.gms.maps.c_2 googleMap) {
        googleMap.a(com.google.android.gms.maps.b_2.a(position, zoom));
    }
}
