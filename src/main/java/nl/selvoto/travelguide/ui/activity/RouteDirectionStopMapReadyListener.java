package nl.selvoto.travelguide.ui.activity;

import nl.selvoto.travelguide.ui.fragment.StartCallback;

/**
 * Update map markers and vehicles when ready
 */

class RouteDirectionStopMapReadyListener implements StartCallback {

    final RouteDirectionMapLoader parent;

    RouteDirectionStopMapReadyListener(RouteDirectionMapLoader parent) {
        this.parent = parent;
    }

    @Override
    public void onReady() {

        // Sets the map up and draws the markers and vehicles.
        parent.activity.onMapReady();
    }
}
