// Stand-in for com.google.android.gms.maps.GoogleMap (Google Play services maps, not served).
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

/**
 * A map that draws nothing: it keeps the markers, lines and camera it is given, so that what a
 * screen put on its map can be read back (getMarkers, getPolylines, getCameraPosition).
 */
public final class GoogleMap {
    private final Context mContext;

    private final List<Marker> mMarkers = new ArrayList<>();

    private final List<Polyline> mPolylines = new ArrayList<>();

    private final UiSettings mUiSettings = new UiSettings();

    private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), 2f);

    /** The bounds the camera last framed; null after a move to a point. */
    private LatLngBounds mFramedBounds;

    private boolean mMyLocationEnabled;

    private InfoWindowAdapter mInfoWindowAdapter;

    private OnInfoWindowClickListener mOnInfoWindowClickListener;

    private OnMarkerClickListener mOnMarkerClickListener;

    private OnMyLocationButtonClickListener mOnMyLocationButtonClickListener;

    private OnCameraChangeListener mOnCameraChangeListener;

    GoogleMap(Context context) {
        mContext = context;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(mMarkers, options);
        mMarkers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        mPolylines.add(polyline);
        return polyline;
    }

    public void clear() {
        mMarkers.clear();
        mPolylines.clear();
    }

    public void moveCamera(CameraUpdate update) {
        mFramedBounds = update.mBounds;
        mCameraPosition = new CameraPosition(update.mTarget,
                Float.isNaN(update.mZoom) ? mCameraPosition.zoom : update.mZoom);
        if (mOnCameraChangeListener != null) {
            mOnCameraChangeListener.onCameraChange(mCameraPosition);
        }
    }

    /**
     * Moves at once, as there is nothing to animate.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    /**
     * The framed bounds, or else a box around the target whose size halves with each zoom level
     * (the whole world at zoom 0).
     */
    public Projection getProjection() {
        LatLngBounds bounds = mFramedBounds;
        if (bounds == null) {
            LatLng target = mCameraPosition.target;
            double halfWidth = 180 / Math.pow(2, mCameraPosition.zoom);
            bounds = new LatLngBounds(new LatLng(target.latitude - halfWidth / 2, target.longitude - halfWidth),
                    new LatLng(target.latitude + halfWidth / 2, target.longitude + halfWidth));
        }
        return new Projection(new VisibleRegion(bounds));
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    /**
     * The device's last GPS fix while the my-location layer is on, else null.
     */
    public Location getMyLocation() {
        return mMyLocationEnabled ? ((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE))
                .getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mOnInfoWindowClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        mOnMyLocationButtonClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mOnCameraChangeListener = listener;
    }

    public List<Marker> getMarkers() {
        return mMarkers;
    }

    public List<Polyline> getPolylines() {
        return mPolylines;
    }

    /**
     * Builds the window shown over a tapped marker.
     */
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }
}
