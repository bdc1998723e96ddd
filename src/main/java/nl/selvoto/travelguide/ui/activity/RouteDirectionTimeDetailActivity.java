/*
 * Android screen for one departure of a route direction at a given time: a header with the
 * modality, route number and headsign, a stop list, and a map showing the route line, the stops,
 * the chosen stop and vehicle positions. setupViews reads the intent extras and ends the activity
 * when the timestamp or trip id is missing. setupData inflates the layout, wires the list adapter
 * and posts the map loader. refreshData replaces any running vehicle-position request and starts
 * the trip loader, handing listeners that wrap this activity. Map drawing and camera fitting are
 * skipped while the paused flag is set, and onToggled animates the action bar and map between
 * collapsed and expanded sizes.
 */
package nl.selvoto.travelguide.ui.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.PolyUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import me.nortavel.ormsync.OrmApplication;
import me.nortavel.ormsync.controller.SyncTask;
import me.nortavel.ormsync.controller.TaskQueue;

import nl.selvoto.travelguide.DimensionResources;
import nl.selvoto.travelguide.DrawableIds;
import nl.selvoto.travelguide.IntegerResources;
import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.Strings;
import nl.selvoto.travelguide.ViewIds;
import nl.selvoto.travelguide.adapter.SelectableListAdapter;
import nl.selvoto.travelguide.data.TravelguideConfig;
import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.model.Station;
import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.model.VehiclePosition;
import nl.selvoto.travelguide.model.location.RouteInfo;
import nl.selvoto.travelguide.model.wrapper.VehiclePositionsWrapper;
import nl.selvoto.travelguide.ui.fragment.MapController;
import nl.selvoto.travelguide.ui.fragment.ToggleCallback;
import nl.selvoto.travelguide.ui.map.MarkerUpdater;
import nl.selvoto.travelguide.ui.view.RouteNumberView;
import nl.selvoto.travelguide.util.MapUtils;
import nl.selvoto.travelguide.util.ModalityMapper;
import nl.selvoto.travelguide.util.RouteAndTripLoaders;
import nl.selvoto.travelguide.util.StopRequests;
import nl.selvoto.travelguide.util.TimedHandler;
import nl.selvoto.travelguide.util.TransitSyncRequests;
import nl.selvoto.travelguide.util.ViewAnimations;

import roboguice.inject.InjectView;

public class RouteDirectionTimeDetailActivity extends TravelguideBaseActivity implements
        ToggleCallback {

    @InjectView(tag = "rlWrapper")
    RelativeLayout wrapperLayout;

    @InjectView(value = android.R.id.text1)
    TextView headerText;

    @InjectView(tag = "txtvModalityNumber")
    RouteNumberView routeNumberView;

    @InjectView(value = android.R.id.text2)
    TextView directionText;

    @InjectView(tag = "rlActionBar")
    RelativeLayout actionBarLayout;

    @InjectView(value = android.R.id.list)
    ListView listView;

    @InjectView(tag = "flMapWrapper")
    FrameLayout mapWrapper;

    @InjectView(tag = "txtvDownloadError")
    TextView downloadErrorText;

    @InjectView(tag = "pbLoading")
    ProgressBar loadingProgressBar;

    MapController mapFragment;

    /**
     * Stop marked on the map and named in the title; for a Station it is the route direction's own
     * stop, otherwise the stop passed in the intent.
     */
    Stop stop;
    /**
     * Height the map grows to when expanded; 0 means not yet computed, and computeMapHeight fills
     * it only once.
     */
    private int mapHeight;

    /**
     * Latest vehicle-position request, kept so refreshData can cancel it before issuing a new one.
     */
    private SyncTask<VehiclePositionsWrapper> vehiclePositionsRequest;

    List<VehiclePosition> vehiclePositions;

    private MarkerUpdater vehicleMarkerDrawer;

    private TimedHandler refreshTimer;

    private long timestamp;

    private String tripId;

    private TaskQueue ormSyncLoader;

    private List<RouteDirection> routeDirections;
    List<Stop> stops = new ArrayList<Stop>();

    SelectableListAdapter directionAdapter;

    private RouteDirection routeDirection;

    /**
     * Set after the first successful camera fit, so later redraws keep the user's own panning and
     * zoom.
     */
    private boolean boundsFitted;

    /**
     * True between onPause and onResume; redrawMap and fitMapBounds return early while it is set.
     */
    private boolean paused;

    @Override
    @SuppressLint("LongLogTag")
    protected void setupViews() {
        vehicleMarkerDrawer = ((TravelguideConfig) TravelguideConfig.getInstance()).getMarkerUpdater();

        // -1 is the default for a missing extra, so together with a null trip id it marks an
        // incomplete intent.
        timestamp = getIntent().getLongExtra("extra_timestamp", -1);
        tripId = getIntent().getStringExtra("extra_trip_id");
        Log.i("RouteDirectionTimeDetailActivity", "timestamp: " + timestamp + ", TripId: " + tripId);

        // Returning here leaves ormSyncLoader, stop and routeDirection unset, so nothing later in
        // this method runs on a half-filled intent.
        if (timestamp == -1 || tripId == null) {
            finish();
            return;
        }

        ormSyncLoader = new TaskQueue((OrmApplication) getApplication());

        RouteInfo routeInfo = getIntent().getParcelableExtra("extra_stop");

        routeDirection = getIntent().getParcelableExtra("extra_route_direction");
        // The stop travels as its own extra and is attached to the route direction here, before
        // the Station branch below reads it back with getStop.
        routeDirection.setStop((Stop) getIntent().getParcelableExtra("extra_route_direction_stop"));

        if(routeInfo instanceof Station) {
            //noinspection ConstantConditions
            stop = routeDirection.getStop();
        } else {
            stop = (Stop) routeInfo;
        }

        // Without a stop or route the title and header stay unset.
        if(stop == null || routeDirection.getRoute() == null) {
            return;
        }

        // The timestamp is in seconds and Date needs milliseconds, so 90 becomes 90000; the time
        // is wrapped in strong tags and rendered bold through Html.fromHtml.
        setTitle(Html.fromHtml(StopRequests.shortenStationName(stop.getName())
                + " <strong>" + new SimpleDateFormat("HH:mm").format(new Date(timestamp*1000))+"</strong>"));

        headerText.setText(ModalityMapper.modalityNameRes(routeDirection.getRoute().getRouteType()));
        routeNumberView.setRoute(routeDirection.getRoute());
        directionText.setText(getResources().getString(Strings.direction_to, routeDirection.getHeadSign()));

    }

    /**
     * Hands the shared task queue, the trip id and the time to RouteAndTripLoaders, with a
     * TripsLoadedListener wrapping this activity.
     */
    public void loadVehiclePositions(long time, String tripId) {
         RouteAndTripLoaders.createTripLoader((OrmApplication) getApplication(),
                 ormSyncLoader,
                 new TripsLoadedListener(this),
                 null,
                 time,
                 tripId);
    }

    @Override
    protected void setupData() {
        // Views are also looked up by id here, so these fields are set from the inflated layout.
        setContentView(Layout.route_direction_time_detail);

        wrapperLayout = (RelativeLayout) findViewById(ViewIds.rlWrapper);

        headerText = (TextView) findViewById(android.R.id.text1);
        routeNumberView = (RouteNumberView) findViewById(ViewIds.txtvModalityNumber);

        actionBarLayout = (RelativeLayout) findViewById(ViewIds.rlActionBar);

        listView = (ListView) findViewById(android.R.id.list);

        mapWrapper = (FrameLayout) findViewById(ViewIds.flMapWrapper);

        downloadErrorText = (TextView) findViewById(ViewIds.txtvDownloadError);
        loadingProgressBar = (ProgressBar) findViewById(ViewIds.pbLoading);

        directionText = (TextView) findViewById(android.R.id.text2);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(DrawableIds.ic_ab_up_compat);

        listView.setDividerHeight(0);
        directionAdapter = new SelectableListAdapter();
        listView.setAdapter(directionAdapter);
        // With the progress bar as the empty view, the spinner shows until the adapter has rows.
        listView.setEmptyView(loadingProgressBar);

        // Map loading is posted to the handler, so it runs in a later message than this setup.
        new Handler().post(new RouteDirectionTimeMapLoader(this));
    }

    final void initMap() {
        mapFragment.setCompassEnabled(false);
        mapFragment.setZoomControlsVisible(true);
        mapFragment.setMyLocationEnabled(true, this);

        // The result is stored in routeDirections; redrawMap draws the polyline and stop markers
        // only when it is non-empty.
        routeDirections = mapFragment.updateDirections(Collections.singletonList(routeDirection));
    }

    final void fitMapBounds() {
        if(paused) {
            return;
        }

        // Fits only once, only with at least one stop and only on a ready map; readiness is
        // checked again before the camera call.
        if (!boundsFitted && stops != null && stops.size() > 0 && mapFragment.isMapReady()) {
            LatLngBounds bounds = MapUtils.boundsOf(stops);
            if(mapFragment.isMapReady()) {
                mapFragment.fitBounds(
                        bounds,
                        getResources().getDimensionPixelSize(DimensionResources.map_padding));
                boundsFitted = true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new timer is made on each resume with a 15000 argument; onPause cancels it.
        refreshTimer = new TimedHandler(this, 15000);
        paused = false;
    }

    @Override
    public void onPause() {
        super.onPause();

        refreshTimer.cancel();
        paused = true;
    }

    private void computeMapHeight() {
        if (mapHeight == 0) {
            // Space left beside the action bar and one large list item, e.g. a 1200 px wrapper
            // with a 112 px bar and 144 px item gives 944 px.
            mapHeight = wrapperLayout.getMeasuredHeight()
                    - getResources()
                    .getDimensionPixelSize(DimensionResources.size_actionbar)
                    - getResources()
                    .getDimensionPixelSize(DimensionResources.size_list_item_big);
        }
    }

    final void redrawMap() {
        if(paused) {
            return;
        }

        if (mapFragment != null && mapFragment.isMapReady()) {
            // Clearing first means each redraw replaces the previous markers and lines instead of
            // stacking them.
            mapFragment.clearMap();

            // The route line and stop markers need both the directions result and a shape; the
            // chosen stop's marker below is added either way.
            if (routeDirections != null && routeDirections.size() > 0 && routeDirection.getShape() != null) {
                // The shape's encoded polyline string is decoded into a list of coordinates.
                List<LatLng> path = PolyUtil.decode(routeDirection.getShape().getPolyline());

                MapUtils.addRoutePolylineToFragment(getApplicationContext(), mapFragment, path, true);
                MapUtils.addStopMarkers(getResources(), mapFragment, stops, false);
            }

            addStopMarker();

            if(vehiclePositions != null)
            {
                vehicleMarkerDrawer.updateMarkers(getApplicationContext(), mapFragment, vehiclePositions, null);
            }

            // Fitting runs after drawing, so it uses the stops list as it is at this redraw.
            fitMapBounds();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;
        if (item.getItemId() == android.R.id.home) {
            finish();
            consumed = true;
        }

        // Other items go to the superclass; the up button is consumed after finishing.
        return consumed || super.onOptionsItemSelected(item);
    }

    private void addStopMarker() {
        if (stop != null) {
            LatLng stopLatLng = new LatLng(stop.getLatitude(), stop.getLongitude());
            // Anchor 0.5, 1 puts the icon's bottom centre on the stop's coordinate.
            mapFragment.addMarker(stopLatLng, Integer.valueOf(DrawableIds.ic_marker_stop_theme), null,
                    0.5f, 1f, true);
        }
    }

    @Override
    protected void refreshData() {
        // Cancelling the previous request prevents two position loads running at once on each
        // timer tick.
        if(vehiclePositionsRequest  != null) {
            vehiclePositionsRequest.cancel();
        }

        // Vehicle positions are requested only when the route is known, but the trip loader below
        // runs on every refresh.
        if (routeDirection.getRoute() != null) {
            vehiclePositionsRequest= TransitSyncRequests.createVehiclePositionsByRouteRequest(
                    (OrmApplication) getApplication(),
                    this.ormSyncLoader,
                    new TimeVehiclePositionsLoadedListener(this),
                    null,
                    routeDirection.getRoute().getRouteId(),
                    routeDirection.getDirectionId());
        }

        loadVehiclePositions(timestamp, tripId);
    }

    @Override
    public void onToggled(boolean expanded) {
        // The target map height must be known before the expand animation uses it.
        computeMapHeight();

        if (expanded) {

            // Expanding animates the action bar between its doubled and single heights, grows the
            // map from its current height to mapHeight, and disables the list beneath it.
            ViewAnimations.animateExpand(actionBarLayout,
                    getResources().getDimensionPixelSize(DimensionResources.abc_action_bar_default_height_doubled),
                    getResources().getDimensionPixelSize(DimensionResources.size_actionbar),
                    getResources().getInteger(IntegerResources.animation_map_expand));

            ViewAnimations.animateHeight(mapWrapper,
                    getResources().getInteger(IntegerResources.animation_map_expand),
                    mapWrapper.getMeasuredHeight(),
                    mapHeight, null);

            listView.setEnabled(false);
        } else {
            // Collapsing reverses the bar animation, returns the map to the map_view_height
            // dimension and enables the list again.
            ViewAnimations.animateExpand(actionBarLayout,
                    getResources().getDimensionPixelSize(DimensionResources.size_actionbar),
                    getResources().getDimensionPixelSize(DimensionResources.abc_action_bar_default_height_doubled),
                    getResources().getInteger(IntegerResources.animation_map_expand));

            ViewAnimations.animateExpand(mapWrapper,
                    mapWrapper.getMeasuredHeight(),
                    getResources().getDimensionPixelSize(DimensionResources.map_view_height),
                    getResources().getInteger(IntegerResources.animation_map_expand));

            listView.setEnabled(true);
        }
    }
}
