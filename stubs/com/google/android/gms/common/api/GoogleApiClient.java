// Stand-in for com.google.android.gms.common.api.GoogleApiClient (Google Play services; the real
// client binds to the Play services app, which a device here does not have).
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A client that is always available: connect() marks it connected and tells its connection
 * callbacks at once (with a null hint). Location calls go through LocationServices.FusedLocationApi.
 */
public class GoogleApiClient {
    private final Context mContext;

    private final List<ConnectionCallbacks> mConnectionCallbacks;

    private boolean mConnected;

    GoogleApiClient(Context context, List<ConnectionCallbacks> connectionCallbacks) {
        mContext = context;
        mConnectionCallbacks = connectionCallbacks;
    }

    public Context getContext() {
        return mContext;
    }

    public void connect() {
        mConnected = true;
        for (ConnectionCallbacks callbacks : mConnectionCallbacks) {
            callbacks.onConnected(null);
        }
    }

    public void disconnect() {
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    /**
     * Told when the client connects or its connection is suspended.
     */
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    /**
     * Told when a connection fails; the stand-in never fails.
     */
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    /**
     * Collects the callbacks for a new client.
     */
    public static final class Builder {
        private final Context mContext;

        private final List<ConnectionCallbacks> mConnectionCallbacks = new ArrayList<>();

        public Builder(Context context) {
            mContext = context;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mConnectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(mContext, mConnectionCallbacks);
        }
    }
}
