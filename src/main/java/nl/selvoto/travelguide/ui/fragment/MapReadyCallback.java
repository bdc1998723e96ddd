/*
 * Runs when the map is ready: it fits the trip leg's bounds with the padding dimension, schedules
 * one more fit a second later for controllers other than MapDetailFragment, and then draws the
 * route.
 */
package nl.selvoto.travelguide.ui.fragment;

import android.os.Handler;

import com.google.android.gms.maps.model.LatLngBounds;

import nl.selvoto.travelguide.DimensionResources;

class MapReadyCallback implements StartCallback {
    final TripLegDetailFragment fragment;
    final LatLngBounds bounds;

    MapReadyCallback(TripLegDetailFragment fragment, LatLngBounds bounds) {
        this.fragment = fragment;
        this.bounds = bounds;
    }

    @Override
    public void onReady() {
        fragment.mapController.fitBounds(bounds, fragment.getResources().getDimensionPixelSize(DimensionResources.map_padding));

        if (!(fragment.mapController instanceof MapDetailFragment)) {
            // new Handler() binds to the calling thread's Looper, so onReady must run on a thread
            // that has one; the delay is 1000 ms.
            new Handler().postDelayed(new DelayedFitBoundsTask(this), 1000L);
        }

        fragment.drawRoute();
    }
}
