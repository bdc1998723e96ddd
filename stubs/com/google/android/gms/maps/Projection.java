// Stand-in for com.google.android.gms.maps.Projection (Google Play services maps, not served).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.VisibleRegion;

/**
 * The map's view of the world at the moment GoogleMap.getProjection was called.
 */
public final class Projection {
    private final VisibleRegion mVisibleRegion;

    Projection(VisibleRegion visibleRegion) {
        mVisibleRegion = visibleRegion;
    }

    public VisibleRegion getVisibleRegion() {
        return mVisibleRegion;
    }
}
