/*
 * Runnable that builds the map fragment for the route-direction stop screen, adds it to the map
 * wrapper view and registers a ready callback. The map is centred on the activity's stop, or on
 * the configured default location when the stop is null. If vehicle positions arrived earlier and
 * mapPending is set, the map is updated at once.
 */
package nl.selvoto.travelguide.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import nl.selvoto.travelguide.ViewIds;
import nl.selvoto.travelguide.data.TravelguideConfig;

/**
 * Create the route direction map into the correct place in the view hierarchy
 */

class RouteDirectionMapLoader implements Runnable {

    final RouteDirectionStopDetailActivity activity;

    RouteDirectionMapLoader(RouteDirectionStopDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.getSupportFragmentManager() != null) {
            // createHomeFragment gets the same two flags in both branches; only the centre
            // coordinates differ.
            if (activity.stop != null) {
                activity.mapController = TravelguideConfig.getCurrent().createHomeFragment(
                        true,
                        false,
                        activity.stop.getLatitude(),
                        activity.stop.getLongitude());
            } else {
                activity.mapController = TravelguideConfig.getCurrent().createHomeFragment(
                        true,
                        false,
                        TravelguideConfig.getCurrent().getDefaultLocation().latitude,
                        TravelguideConfig.getCurrent().getDefaultLocation().longitude);
            }

            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.add(ViewIds.flMapWrapper, (Fragment) activity.mapController);
            // commit schedules the transaction rather than running it at once, so the fragment may
            // not be attached yet when the callback is set below.
            transaction.commit();

            // The listener receives this loader and reaches the activity through it to call
            // onMapReady.
            activity.mapController.setStartCallback(new RouteDirectionStopMapReadyListener(this));

            // When vehicle locations were retrieved before the map was ready
            if (activity.mapPending) {
                activity.updateMap();
            }
        }
    }
}
