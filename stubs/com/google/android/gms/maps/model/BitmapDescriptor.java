// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Play services maps, not served).
package com.google.android.gms.maps.model;

/**
 * A marker icon. Nothing is drawn here, so it holds nothing.
 */
public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
