/*
 * Runnable that repeats its parent callback's fitBounds, using the same map controller, bounds and
 * padding dimension, when it runs later.
 */
package nl.selvoto.travelguide.ui.fragment;

import nl.selvoto.travelguide.DimensionResources;

class DelayedFitBoundsTask implements Runnable {
    final MapReadyCallback parent;

    DelayedFitBoundsTask(MapReadyCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Skips the fit once the fragment has no activity, because getResources needs an attached
        // fragment.
        if (parent.fragment.getActivity() != null) {
            parent.fragment.mapController.fitBounds(parent.bounds,
                    parent.fragment.getResources().getDimensionPixelSize(DimensionResources.map_padding));
        }
    }
}
