// Stand-in for com.google.android.gms.common.ConnectionResult (Google Play services).
package com.google.android.gms.common;

/**
 * The outcome of a connection attempt; only success happens here.
 */
public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
