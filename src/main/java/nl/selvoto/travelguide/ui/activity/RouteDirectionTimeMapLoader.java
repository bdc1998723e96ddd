/*
 * Runnable that creates the map fragment centred on the activity's stop, adds it to the map
 * wrapper view, and registers a TimeMapReadyListener that sets up and redraws the map once ready.
 */
package nl.selvoto.travelguide.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import nl.selvoto.travelguide.ViewIds;
import nl.selvoto.travelguide.data.TravelguideConfig;

/**
 * Add the map fragment to the detail activity
 */

class RouteDirectionTimeMapLoader implements Runnable {

    final RouteDirectionTimeDetailActivity activity;

    RouteDirectionTimeMapLoader(RouteDirectionTimeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        // Nothing is created once the activity is finishing. There is no default-location branch
        // here, so activity.stop must be set.
        if (activity.getSupportFragmentManager() != null && !activity.isFinishing()) {
            activity.mapFragment = TravelguideConfig.getCurrent().createHomeFragment(
                    true,
                    false,
                    activity.stop.getLatitude(),
                    activity.stop.getLongitude());
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.add(ViewIds.flMapWrapper, (Fragment) activity.mapFragment);
            transaction.commit();

            // TimeMapReadyListener calls initMap and then redrawMap on the activity.
            activity.mapFragment.setStartCallback(new TimeMapReadyListener(this));
        }
    }
}
