package nl.selvoto.travelguide.ui.activity;

import nl.selvoto.travelguide.ui.fragment.StartCallback;

/**
 * Update map markers and vehicles when ready
 */

class RouteDirectionMapReadyListener2 implements StartCallback {

    final RouteDirectionMapLoader parent;

    RouteDirectionMapReadyListener2(RouteDirectionMapLoader parent) {
        this.parent = parent;
    }

    @Override
    public void onReady() {

        // Markers are updated before vehicles on every ready callback.
        parent.activity.updateMarkers();
        parent.activity.updateVehicles();
    }
}
