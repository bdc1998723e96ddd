/*
 * Start callback that, once the map fragment is ready, prepares the activity's map and then draws
 * its overlays, in that order.
 */
package nl.selvoto.travelguide.ui.activity;

import nl.selvoto.travelguide.ui.fragment.StartCallback;

class RouteDirectionMapReadyListener implements StartCallback {
    
    private final RouteDirectionMapInitializer parent;

    RouteDirectionMapReadyListener(RouteDirectionMapInitializer parent) {
        this.parent = parent;
    }

    @Override
    public void onReady() {
        parent.activity.prepareMap();
        parent.activity.updateMapOverlays();
    }
}
