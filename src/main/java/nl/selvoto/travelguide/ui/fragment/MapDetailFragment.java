/*
 * Wraps the Google Maps support fragment in a touch-tracking layout with two floating buttons and
 * offers map operations through MapController. Some calls act on getMap() directly and need the
 * map to exist; others go through getMapAsync with a callback object that receives this fragment.
 * Callers register listeners before the activity is created. onActivityCreated then marks the map
 * ready and notifies the marker-info and start listeners when a map is present. The expand button
 * flips a fullscreen flag that is reported to the ToggleCallback, and the location button centres
 * the camera on the device location.
 */
package nl.selvoto.travelguide.ui.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import nl.selvoto.travelguide.ColorResources;
import nl.selvoto.travelguide.DrawableIds;
import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.Strings;
import nl.selvoto.travelguide.ViewIds;
import nl.selvoto.travelguide.adapter.StickyHeaderMarker;
import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.util.DrawableTint;
import nl.selvoto.travelguide.util.MapUtils;
import nl.selvoto.travelguide.view.MapListener;
import nl.selvoto.travelguide.view.OnTouchChangedListener;
import nl.selvoto.travelguide.view.TouchTrackableFrameLayout;

public class MapDetailFragment extends com.google.android.gms.maps.SupportMapFragment implements View.OnClickListener, MapController
{
    /**
     * This listener is notified of map state in onActivityCreated.
     */
    private MarkerInfoCallback listener;

    /**
     * It is applied to the root layout only if it is set before onCreateView and the
     * enable_touch_listener argument is true.
     */
    private OnTouchChangedListener touchListener;

    private StartCallback infoListener;

    FloatingActionButton expandButton;

    FloatingActionButton currentLocationButton;

    /**
     * Holds the current fullscreen state, flipped by the expand button and used to pick its icon.
     */
    private boolean fullscreen;

    private ToggleCallback fullscreenListener;

    /**
     * Kept so the floating location button can call it after moving the camera.
     */
    private com.google.android.gms.maps.GoogleMap.OnMyLocationButtonClickListener googleMap;

    /**
     * Set once onActivityCreated has run; it does not tell whether getMap() is non-null.
     */
    private boolean mapReady;

    private MapListener mapListener;

    /**
     * The flag decides whether onCreateView attaches the touch listener.
     */
    public static MapDetailFragment newInstance(boolean addTouchTracker)
    {
        MapDetailFragment fragment = new MapDetailFragment();
        Bundle args = new Bundle();
        args.putBoolean("enable_touch_listener", addTouchTracker);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        TouchTrackableFrameLayout rootView = (TouchTrackableFrameLayout)
                inflater.inflate(Layout.frg_google_map, container, false);

        // The map view from the superclass goes in at index 0, so it is drawn beneath the buttons
        // of the inflated layout.
        rootView.addView(mapView,0);

        // Both buttons come from the inflated layout and send taps to onClick.
        expandButton = (FloatingActionButton) rootView.findViewById(ViewIds.fabExpand);
        expandButton.setOnClickListener(this);

        currentLocationButton = (FloatingActionButton) rootView.findViewById(ViewIds.fabCurrentLocation);
        currentLocationButton.setOnClickListener(this);

        if (getArguments().getBoolean("enable_touch_listener", false) && touchListener != null)
        {
            rootView.setOnTouchChangedListener(touchListener);
        }

        return rootView;
    }

    @Override
    public void setOnTouchChangedListener(OnTouchChangedListener touchListener)
    {
        this.touchListener = touchListener;
    }

    @Override
    public void setOnMyLocationButtonClickListener(com.google.android.gms.maps.GoogleMap.OnMyLocationButtonClickListener googleMap)
    {
        // getMap() must be non-null here. The listener is also kept for onClick.
        getMap().setOnMyLocationButtonClickListener(googleMap);
        this.googleMap = googleMap;
    }

    @Override
    public void setRefreshListener(RefreshListener listener)
    {
        // This replaces any earlier marker click listener on the map.
        getMap().setOnMarkerClickListener(new MapMarkerClickListener(this, listener));
    }

    @Override
    public void setZoomControlsVisible(boolean visible)
    {
        // Needs a map. setCompassEnabled and setMyLocationEnabled also change zoom controls, so
        // the last of these calls decides them.
        getMap().getUiSettings().setZoomControlsEnabled(visible);
    }

    @Override
    public void setStartCallback(StartCallback callback)
    {
        infoListener = callback;
    }

    @Override
    public void setMapListener(MapListener listener)
    {
        mapListener = listener;
    }

    @Override
    public void drawPolylines(ArrayList<List<LatLng>> polylines, boolean isUserProvided)
    {
        for (List<LatLng> polyline : polylines)
        {
            // Each polyline is drawn at once on the current map, with false passed as the last
            // argument.
            MapUtils.addRoutePolyline(getActivity(), getMap(), polyline,
                    false);
        }
    }

    @Override
    public void addPolyline(final PolylineOptions options)
    {
        // This waits until the map is available, unlike drawPolylines.
        getMapAsync(new PolylineAddCallback(this, options));
    }

    @Override
    public List<RouteDirection> updateDirections(List<RouteDirection> directions)
    {
        return directions;
    }

    @Override
    public void setMarkerInfoCallback(MarkerInfoCallback listener)
    {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Set before the null checks, so isMapReady reports true even when no map exists yet.
        mapReady = true;

        // Listeners must be set before onActivityCreated to be notified. Both are skipped while
        // getMap() is null.
        if (getMap() != null && listener != null)
        {
            listener.onMapStateChanged();
        }

        if (getMap() != null && infoListener != null)
        {
            infoListener.onReady();
        }
    }

    @Override
    public boolean isMapReady()
    {
        return mapReady;
    }

    @Override
    public void clearMap()
    {
        getMapAsync(new MapClearCallback(this));
    }

    @Override
    public void moveCameraTo(LatLng target, float zoom)
    {
        // Moves at once on the current map, whereas animateCamera waits through getMapAsync.
        getMap().moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(target, zoom));
    }

    /**
     * Anchor values are fractions of the icon size; for example, 0.5 and 1 pin the icon at its
     * bottom centre.
     */
    @Override
    public com.google.android.gms.maps.model.Marker addMarker(LatLng startPosition,
                                         Integer iconId,
                                         String title,
                                         float anchorX, float anchorY,
                                         boolean setMapReference)
    {
        // Returns null when getMap() is null. Without an icon id the options carry no icon.
        return (getMap() == null) ? null : getMap().addMarker(
                iconId == null ? new MarkerOptions()
                        .position(startPosition)
                        .title(title)
                        .anchor(anchorX, anchorY) : new MarkerOptions()
                .position(startPosition)
                .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(iconId.intValue()))
                .title(title)
                .anchor(anchorX, anchorY));
    }

    @Override
    public com.google.android.gms.maps.model.Marker addMarker(LatLng startPosition,
                                         Bitmap iconBitmap,
                                         String title,
                                         float anchorX, float anchorY,
                                         boolean setMapReference)
    {
        // Returns null when getMap() is null. A null bitmap gives options without an icon.
        return (getMap() == null) ? null : getMap().addMarker(
                iconBitmap == null ? new MarkerOptions()
                        .position(startPosition)
                        .title(title)
                        .anchor(anchorX, anchorY) : new MarkerOptions()
                        .position(startPosition)
                        .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(iconBitmap))
                        .title(title)
                        .anchor(anchorX, anchorY));
    }

    @Override
    public LatLngBounds getBounds()
    {
        // Returns the bounds of the region currently visible on screen; needs a map.
        return getMap().getProjection().getVisibleRegion().latLngBounds;
    }

    @Override
    public void animateCamera(LatLng centerPoint, float zoom)
    {
        getMapAsync(new MoveCameraCallback(this, centerPoint, zoom));
    }

    @Override
    public void fitBounds(LatLngBounds latLngBounds, int padding)
    {
        getMapAsync(new FitBoundsCallback(this, latLngBounds));
    }

    @Override
    public void setOnCameraMoveListener(com.google.android.gms.maps.GoogleMap.OnCameraChangeListener onMapMoveListener)
    {
        getMap().setOnCameraChangeListener(onMapMoveListener);
    }

    @Override
    public void setCompassEnabled(boolean enabled)
    {
        // The compass branch runs only when enabled and fine location is granted. The button
        // visibility and the final getMap().getUiSettings().setZoomControlsEnabled(!enabled) apply either way.
        if (enabled && android.support.v4.content.ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            // With enabled true here, this turns on the location layer and hides the map's own
            // location button, leaving the floating button in its place.
            getMap().setMyLocationEnabled(enabled);
            getMap().getUiSettings().setMyLocationButtonEnabled(!enabled);
        }

        // The icon is tinted with the main theme colour on each call.
        currentLocationButton.setImageDrawable(DrawableTint.tint(
                getResources().getDrawable(DrawableIds.ic_my_location_themed),
                getResources().getColor(ColorResources.theme_color_main)));

        currentLocationButton.setVisibility(enabled ? View.VISIBLE : View.GONE);

        // This runs regardless of the permission, so enabling hides zoom controls even when the
        // location layer stays off.
        getMap().getUiSettings().setZoomControlsEnabled(!enabled);
    }

    @Override
    public void setOnInfoWindowClickListener(com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener onInfoWindowClickListener)
    {
        getMap().setOnInfoWindowClickListener(onInfoWindowClickListener);
    }

    @Override
    public void setMyLocationEnabled(boolean isActive, ToggleCallback callback)
    {
        // A true isActive shows the expand button with the icon for the current fullscreen state
        // and turns off zoom controls; false only hides the button. The callback is stored either
        // way.
        if (isActive)
        {
            expandButton.setImageDrawable(DrawableTint.tint(
                    getResources().getDrawable(
                            fullscreen ? DrawableIds.ic_fullscreen_exit : DrawableIds.ic_fullscreen),
                    getResources().getColor(ColorResources.theme_color_main)));

            expandButton.setVisibility(View.VISIBLE);
            getMap().getUiSettings().setZoomControlsEnabled(false);
        }
        else
        {
            expandButton.setVisibility(View.GONE);
        }

        fullscreenListener = callback;
    }

    @Override
    public void addRouteOverlay(StickyHeaderMarker marker)
    {
        // RouteOverlayCallback receives the marker once the map is available.
        getMapAsync(new RouteOverlayCallback(this, marker));
    }

    @Override
    public void setPlaceSelectedListener(PlaceSelectionListener placeSelectedListener)
    {
        // The click setup waits until the map is available.
        getMapAsync(new MarkerClickSetup(this, placeSelectedListener));
    }

    @Override
    public void onClick(View v)
    {
        if (v == currentLocationButton)
        {
            // Missing permission, or a null getMap() or getMap().getMyLocation(), shows an error and requests fine
            // location.
            if (android.support.v4.content.ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || getMap() == null || getMap().getMyLocation() == null)
            {
                Snackbar.make(getView(),
                        Strings.error_no_location_found,
                        Snackbar.LENGTH_SHORT).show();

                // 10 is the request code that the permission result will carry.
                requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, 10);
            }
            else
            {
                // Recentres without changing zoom, then forwards to the stored listener if there
                // is one.
                getMap().moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(
                        new LatLng(getMap().getMyLocation().getLatitude(),
                                getMap().getMyLocation().getLongitude())));

                if (googleMap != null)
                {
                    googleMap.onMyLocationButtonClick();
                }
            }
        }
        else if (v == expandButton && fullscreenListener != null)
        {
            // This toggle only happens when a ToggleCallback is registered. The new state is
            // reported after the icon is swapped.
            fullscreen = !fullscreen;

            expandButton.setImageDrawable(DrawableTint.tint(
                    getResources().getDrawable(
                            fullscreen ? DrawableIds.ic_fullscreen_exit : DrawableIds.ic_fullscreen),
                    getResources().getColor(ColorResources.theme_color_main)));

            fullscreenListener.onToggled(fullscreen);
        }
    }
}
