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
import nl.selvoto.travelguide.view.OnTouchChangedListener;
import nl.selvoto.travelguide.view.TouchTrackableFrameLayout;

/**
 * Map fragment behind MapController. It wraps the map view in a TouchTrackableFrameLayout that
 * adds an expand button and a current-location button.
 */
public class MapDetailFragment extends com.google.android.gms.maps.s implements View.OnClickListener, MapController
{
    private MarkerInfoCallback listener;

    private OnTouchChangedListener touchListener;

    private StartCallback infoListener;

    FloatingActionButton expandButton;

    FloatingActionButton currentLocationButton;

    private boolean fullscreen;

    private ToggleCallback fullscreenListener;

    private com.google.android.gms.maps.o googleMap;

    private boolean mapReady;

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
        // The map view is inserted at index 0, so it draws beneath the buttons from the layout.
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        TouchTrackableFrameLayout rootView = (TouchTrackableFrameLayout)
                inflater.inflate(Layout.frg_google_map, container, false);

        rootView.addView(mapView,0);

        expandButton = (FloatingActionButton) rootView.findViewById(ViewIds.fabExpand);
        expandButton.setOnClickListener(this);

        currentLocationButton = (FloatingActionButton) rootView.findViewById(ViewIds.fabCurrentLocation);
        currentLocationButton.setOnClickListener(this);

        // Attached only if newInstance enabled it and the listener was set before onCreateView. A
        // later setOnTouchChangedListener call only stores the field.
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
    public void setOnMyLocationButtonClickListener(com.google.android.gms.maps.o googleMap)
    {
        b().a(googleMap);
        this.googleMap = googleMap;
    }

    @Override
    public void setRefreshListener(RefreshListener listener)
    {
        b().a(new MapMarkerClickListener(this, listener));
    }

    @Override
    public void setZoomControlsVisible(boolean visible)
    {
        b().d().a(visible);
    }

    @Override
    public void setStartCallback(StartCallback callback)
    {
        infoListener = callback;
    }

    @Override
    public void drawPolylines(ArrayList<List<LatLng>> polylines, boolean isUserProvided)
    {
        for (List<LatLng> polyline : polylines)
        {
            MapUtils.addRoutePolyline(getActivity(), b(), polyline,
                    false);
        }
    }

    @Override
    public void addPolyline(final PolylineOptions options)
    {
        a(new PolylineAddCallback(this, options));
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

        // Set before the listeners are notified, so isMapReady returns true inside their
        // callbacks.
        mapReady = true;

        // Listeners must be set before onActivityCreated to be notified. Both are skipped while
        // b() is null.
        if (b() != null && listener != null)
        {
            listener.onMapStateChanged();
        }

        if (b() != null && infoListener != null)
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
        a(new MapClearCallback(this));
    }

    @Override
    public void moveCameraTo(LatLng target, float zoom)
    {
        b().b(com.google.android.gms.maps.b_2.a(target, zoom));
    }

    @Override
    public com.google.android.gms.maps.model.d_2 addMarker(LatLng startPosition,
                                         Integer iconId,
                                         String title,
                                         float anchorX, float anchorY,
                                         boolean setMapReference)
    {
        // Returns null when b() is null. Without an icon id the options carry no icon.
        return (b() == null) ? null : b().a(
                iconId == null ? new MarkerOptions()
                        .a(startPosition)
                        .a(title)
                        .a(anchorX, anchorY) : new MarkerOptions()
                .a(startPosition)
                .a(com.google.android.gms.maps.model.b_2.a(iconId.intValue()))
                .a(title)
                .a(anchorX, anchorY));
    }

    @Override
    public com.google.android.gms.maps.model.d_2 addMarker(LatLng startPosition,
                                         Bitmap iconBitmap,
                                         String title,
                                         float anchorX, float anchorY,
                                         boolean setMapReference)
    {
        // Returns null when b() is null. A null bitmap gives options without an icon.
        return (b() == null) ? null : b().a(
                iconBitmap == null ? new MarkerOptions()
                        .a(startPosition)
                        .a(title)
                        .a(anchorX, anchorY) : new MarkerOptions()
                        .a(startPosition)
                        .a(com.google.android.gms.maps.model.b_2.a(iconBitmap))
                        .a(title)
                        .a(anchorX, anchorY));
    }

    @Override
    public LatLngBounds getBounds()
    {
        return b().e().a().e;
    }

    @Override
    public void animateCamera(LatLng centerPoint, float zoom)
    {
        a(new MoveCameraCallback(this, centerPoint, zoom));
    }

    @Override
    public void fitBounds(LatLngBounds latLngBounds, int padding)
    {
        a(new FitBoundsCallback(this, latLngBounds));
    }

    @Override
    public void setOnCameraMoveListener(com.google.android.gms.maps.k onMapMoveListener)
    {
        b().a(onMapMoveListener);
    }

    @Override
    public void setCompassEnabled(boolean enabled)
    {
        // The compass branch runs only when enabled and fine location is granted. The button
        // visibility and the final b().d().a(!enabled) apply either way.
        if (enabled && android.support.v4.content.c_2.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            b().a(enabled);
            b().d().b(!enabled);
        }

        currentLocationButton.setImageDrawable(DrawableTint.tint(
                getResources().getDrawable(DrawableIds.ic_my_location_themed),
                getResources().getColor(ColorResources.theme_color_main)));

        currentLocationButton.setVisibility(enabled ? View.VISIBLE : View.GONE);

        b().d().a(!enabled);
    }

    @Override
    public void setOnInfoWindowClickListener(com.google.android.gms.maps.m onInfoWindowClickListener)
    {
        b().a(onInfoWindowClickListener);
    }

    @Override
    public void setMyLocationEnabled(boolean isActive, ToggleCallback callback)
    {
        // The expand icon follows the current fullscreen flag, so while fullscreen it shows the
        // exit icon.
        if (isActive)
        {
            expandButton.setImageDrawable(DrawableTint.tint(
                    getResources().getDrawable(
                            fullscreen ? DrawableIds.ic_fullscreen_exit : DrawableIds.ic_fullscreen),
                    getResources().getColor(ColorResources.theme_color_main)));

            expandButton.setVisibility(View.VISIBLE);
            b().d().a(false);
        }
        else
        {
            expandButton.setVisibility(View.GONE);
        }

        // Stored in both branches. With a null callback, the expand button ignores clicks.
        fullscreenListener = callback;
    }

    @Override
    public void addRouteOverlay(StickyHeaderMarker marker)
    {
        a(new RouteOverlayCallback(this, marker));
    }

    @Override
    public void setPlaceSelectedListener(PlaceSelectionListener placeSelectedListener)
    {
        a(new MarkerClickSetup(this, placeSelectedListener));
    }

    @Override
    public void onClick(View v)
    {
        if (v == currentLocationButton)
        {
            // Missing permission, or a null b() or b().c(), shows an error and requests fine
            // location.
            if (android.support.v4.content.c_2.checkSelfPermission(getContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || b() == null || b().c() == null)
            {
                Snackbar.a(getView(),
                        Strings.error_no_location_found,
                        Snackbar.LENGTH_SHORT).a();

                // Request code 10 must match whatever handles the permission result.
                requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, 10);
            }
            else
            {
                b().b(com.google.android.gms.maps.b_2.a(
                        new LatLng(b().c().getLatitude(),
                                b().c().getLongitude())));

                if (googleMap != null)
                {
                    googleMap.k_();
                }
            }
        }
        else if (v == expandButton && fullscreenListener != null)
        {
            // The flag flips before the icon and the callback, so both see the new state.
            fullscreen = !fullscreen;

            expandButton.setImageDrawable(DrawableTint.tint(
                    getResources().getDrawable(
                            fullscreen ? DrawableIds.ic_fullscreen_exit : DrawableIds.ic_fullscreen),
                    getResources().getColor(ColorResources.theme_color_main)));

            // Passes the new state; true means fullscreen.
            fullscreenListener.onToggled(fullscreen);
        }
    }
}
