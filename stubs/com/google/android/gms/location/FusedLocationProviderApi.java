// Stand-in for com.google.android.gms.location.FusedLocationProviderApi (Google Play services
// location, not served).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Passes on the fixes of Android's LocationManager, GPS provider, so a run can feed a location
 * (Robolectric: ShadowLocationManager). Fixes arrive on the main looper.
 */
public final class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> mListeners = new HashMap<>();

    FusedLocationProviderApi() {
    }

    public Location getLastLocation(GoogleApiClient client) {
        return locationManager(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        android.location.LocationListener forwarder = listener::onLocationChanged;
        mListeners.put(listener, forwarder);
        locationManager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0f,
                forwarder, Looper.getMainLooper());
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forwarder = mListeners.remove(listener);
        if (forwarder != null) {
            locationManager(client).removeUpdates(forwarder);
        }
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
