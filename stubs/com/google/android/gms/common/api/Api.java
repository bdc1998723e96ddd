// Stand-in for com.google.android.gms.common.api.Api (Google Play services basement; replaced here
// together with GoogleApiClient, see LocationServices).
package com.google.android.gms.common.api;

/**
 * Names a service a GoogleApiClient is built for. The stand-in client serves location only, so an
 * Api carries nothing.
 */
public final class Api {
}
