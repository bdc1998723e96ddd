/*
 * Application object that owns one Google API client for location services and turns high-accuracy
 * location updates on or off according to the registered listeners. onCreate builds and connects
 * the client and starts a SubscriptionLoader. When the connection arrives, onConnected starts
 * updates and then forwards the event to each registered callback. The locating flag records
 * whether updates are requested, so repeated start or stop calls do nothing extra. It also holds a
 * SubscriptionHolder store and caches one Tracker per TrackerType.
 */
package nl.selvoto.travelguide;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.nortavel.ormsync.OrmApplication;
import nl.selvoto.travelguide.model.location.SubscriptionHolder;
import nl.selvoto.travelguide.tracking.TrackerType;

public class TravelguideApplication extends OrmApplication implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private GoogleApiClient apiClient;
    private boolean locating;
    /**
     * A single listener instance is kept so removeLocationUpdates can unregister the same object
     * that was passed to requestLocationUpdates.
     */
    private LocationListener locationListener = new LocationUpdateListener(this);
    private List<GoogleApiClient.ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
    SubscriptionHolder store = new SubscriptionHolder();
    private List<Object> listeners = new ArrayList<>();

    HashMap<TrackerType, Tracker> trackers = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();

        apiClient = new GoogleApiClient.Builder(TravelguideApplication.this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // Connecting is asynchronous, so the client is not yet connected when onCreate returns;
        // onConnected runs later.
        apiClient.connect();
        SubscriptionLoader worker = new SubscriptionLoader(TravelguideApplication.this);
        worker.execute();
    }

    public GoogleApiClient getApiClient() {
        return this.apiClient;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        apiClient.disconnect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        startLocationUpdates();

        // Updates are requested before the callbacks run, so callbacks see the client already
        // locating when listeners exist.
        for (GoogleApiClient.ConnectionCallbacks callback : connectionCallbacks) {
            callback.onConnected(bundle);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        for (GoogleApiClient.ConnectionCallbacks callback : connectionCallbacks) {
            callback.onConnectionSuspended(i);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Registers a connection callback; it is called at once when the client is already connected.
     */
    public void addConnectionCallbacks(GoogleApiClient.ConnectionCallbacks callback) {
        connectionCallbacks.add(callback);
        if (apiClient.isConnected()) {
            // A late registrant gets a null bundle instead of the connection hint the original
            // onConnected call received.
            callback.onConnected(null);
        }
    }

    public void removeConnectionCallbacks(GoogleApiClient.ConnectionCallbacks callback) {
        connectionCallbacks.remove(callback);
    }

    public SubscriptionHolder getStore() {
        return store;
    }

    public void addListener(Object listener) {
        listeners.add(listener);
        // Updates start here only if the client is already connected; otherwise onConnected starts
        // them when the connection arrives.
        if (listeners.size() >= 1 && apiClient.isConnected()) {
            startLocationUpdates();
        }
    }

    public void removeListener(Object listener) {
        listeners.remove(listener);
        // Updates stop only when the last listener is gone; the locating guard makes the call
        // harmless if updates were never running.
        if (listeners.size() == 0) {
            stopLocationUpdates();
        }
    }

    // Only requests updates while listeners are registered and the location permission is granted.
    public void startLocationUpdates() {
        // If the permission is denied, nothing is requested and locating stays false, so a later
        // call, such as the next addListener, tries again.
        if (listeners.size( ) > 0 && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (!locating) {
                LocationRequest locationRequest = LocationRequest
                        .create()
                        .setInterval(5000L)
                        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                LocationServices.FusedLocationApi
                        .requestLocationUpdates(apiClient, locationRequest, locationListener);
                // Setting the flag stops a second call from registering the same listener twice.
                locating = true;
            }
        }
    }

    private void stopLocationUpdates() {
        if (locating) {
            // If the client is disconnected, the removal call is skipped, but the flag is still
            // cleared so the next start requests updates again.
            if (apiClient.isConnected()) {
                LocationServices.FusedLocationApi
                        .removeLocationUpdates(apiClient, locationListener);
            }
            locating = false;
        }
    }

    /**
     * Synchronized so two threads asking for a new type at the same moment cannot both create and
     * store a Tracker.
     */
    synchronized public Tracker getTracker(TrackerType trackerType) {
        if (!trackers.containsKey(trackerType)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            // Each type gets its own Tracker object, but all of them are built from the same
            // TrackerIds.app_tracker value.
            Tracker t = analytics.newTracker(TrackerIds.app_tracker);
            trackers.put(trackerType, t);

        }

        return trackers.get(trackerType);
    }
}
