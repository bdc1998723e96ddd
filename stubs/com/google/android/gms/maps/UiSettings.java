// Stand-in for com.google.android.gms.maps.UiSettings (Google Play services maps, not served).
package com.google.android.gms.maps;

/**
 * Which of the map's own controls are shown.
 */
public final class UiSettings {
    private boolean mZoomControlsEnabled = true;

    private boolean mMyLocationButtonEnabled = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return mZoomControlsEnabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButtonEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return mMyLocationButtonEnabled;
    }
}
