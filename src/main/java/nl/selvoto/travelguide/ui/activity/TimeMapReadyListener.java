package nl.selvoto.travelguide.ui.activity;

import nl.selvoto.travelguide.ui.fragment.StartCallback;

class TimeMapReadyListener implements StartCallback {

    final RouteDirectionTimeMapLoader parent;

    TimeMapReadyListener(RouteDirectionTimeMapLoader parent) {
        this.parent = parent;
    }

    @Override
    public void onReady() {

        // The map is updated before vehicles on every ready callback.
        parent.activity.updateMap();
        parent.activity.updateVehicles();
    }
}
