package nl.selvoto.travelguide.ui.fragment;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import nl.selvoto.travelguide.adapter.StickyHeaderMarker;
import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.view.MapListener;
import nl.selvoto.travelguide.view.OnTouchChangedListener;

/**
 * The map operations that fragments use, so they work through this interface instead of the map
 * itself.
 */
public interface MapController {

    /**
     * Add a marker to the map with the specified arguments.
     */
    com.google.android.gms.maps.model.Marker addMarker(
            LatLng location, Bitmap iconBitmap, String title,
            float anchorX, float anchorY, boolean infoWindowEnabled);

    /**
     * Add a marker to the map with the specified arguments.
     */
    com.google.android.gms.maps.model.Marker addMarker(
            LatLng location, Integer iconRes, String title,
            float anchorX, float anchorY, boolean infoWindowEnabled);

    void addPolyline(PolylineOptions options);

    /**
     * Clear the map content.
     */
    void clearMap();

    /**
     * Frames the given bounds with the given padding.
     */
    void fitBounds(LatLngBounds bounds, int padding);

    void animateCamera(LatLng location, float zoomDelta);

    /**
     *   Return the currently active map bounds.
     */
    LatLngBounds getBounds();

    /**
     * Changes the view at once, whereas animateCamera transitions to it.
     */
    void moveCameraTo(LatLng location, float zoomDelta);

    /**
     * Draw a route from the specified list of polylines.
     */
    void drawPolylines(ArrayList<List<LatLng>> result, boolean calculateBounds);

    void setOnCameraMoveListener(final com.google.android.gms.maps.GoogleMap.OnCameraChangeListener listener);
    void setOnInfoWindowClickListener(final com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener listener);
    void setOnTouchChangedListener(final OnTouchChangedListener listener);
    void setOnMyLocationButtonClickListener(final com.google.android.gms.maps.GoogleMap.OnMyLocationButtonClickListener listener);

    void addRouteOverlay(final StickyHeaderMarker overlay);

    void setPlaceSelectedListener(PlaceSelectionListener listener);
    void setMarkerInfoCallback(MarkerInfoCallback listener);
    void setRefreshListener(RefreshListener listener);

    /**
     * The callback receives the enabled state after the toggle.
     */
    void setMyLocationEnabled(boolean enable, ToggleCallback callback);
    void setZoomControlsVisible(boolean enable);
    void setCompassEnabled(boolean enable);

    boolean isMapReady();

    /**
     * TripLegDetailFragment uses this to wait until the map can take camera changes.
     */
    void setStartCallback(StartCallback callback);

    /**
     * The screen that hands itself over as the listener of the map.
     */
    void setMapListener(MapListener listener);

    /**
     * Takes a list of directions and returns a list of RouteDirection.
     */
    List<RouteDirection> updateDirections(List<RouteDirection> directions);
}
