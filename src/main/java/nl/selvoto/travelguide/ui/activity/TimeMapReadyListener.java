package nl.selvoto.travelguide.ui.activity;

import nl.selvoto.travelguide.ui.fragment.StartCallback;

class TimeMapReadyListener implements StartCallback {

    final RouteDirectionTimeMapLoader parent;

    TimeMapReadyListener(RouteDirectionTimeMapLoader parent) {
        this.parent = parent;
    }

    @Override
    public void onReady() {

        // The map is set up before it is drawn on every ready callback.
        parent.activity.initMap();
        parent.activity.redrawMap();
    }
}
