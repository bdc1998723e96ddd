// Stand-in for com.google.android.gms.maps.CameraUpdate (Google Play services maps, not served).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A camera move made by CameraUpdateFactory: a new target, and a new zoom or the bounds to show.
 */
public final class CameraUpdate {
    final LatLng mTarget;

    /** NaN keeps the zoom the map has. */
    final float mZoom;

    /** Null unless the move frames these bounds. */
    final LatLngBounds mBounds;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds) {
        mTarget = target;
        mZoom = zoom;
        mBounds = bounds;
    }
}
