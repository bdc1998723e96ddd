// Stand-in for com.google.android.gms.location.LocationServices (Google Play services location,
// not served).
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/**
 * The location service: API for GoogleApiClient.Builder.addApi, FusedLocationApi for the calls.
 */
public final class LocationServices {
    public static final Api API = new Api();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
