/*
 * Builds the map fragment for a route direction screen, centred on the configured default
 * location, and adds it to the map wrapper view. It then registers RouteDirectionMapReadyListener
 * so the activity can prepare and draw the map once the fragment starts.
 */
package nl.selvoto.travelguide.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import nl.selvoto.travelguide.ViewIds;
import nl.selvoto.travelguide.data.TravelguideConfig;

class RouteDirectionMapInitializer implements Runnable {

    /**
     * Package-private so the ready listener can call back into the activity through this
     * initializer.
     */
    final RouteDirectionDetailActivity activity;

    RouteDirectionMapInitializer(RouteDirectionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Nothing is created when the activity has no fragment manager.
        if (activity.getSupportFragmentManager() != null) {
            activity.mapFragment = TravelguideConfig
                .getCurrent()
                .createHomeFragment(true, false, 
                    TravelguideConfig.getCurrent().getDefaultLocation().latitude, 
                    TravelguideConfig.getCurrent().getDefaultLocation().longitude);
            
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.add(ViewIds.flMapWrapper, (Fragment) activity.mapFragment);
            transaction.commit();
            // commit() schedules the transaction rather than running it at once. The start
            // callback is attached right after, on the same fragment instance that was added.
            activity.mapFragment.setStartCallback(new RouteDirectionMapReadyListener(this));
        }
    }
}
