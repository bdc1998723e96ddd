/*
 * Shows the stop or station passed in the extra_stop_view_model extra: its route directions in a
 * sticky-header list, an alert banner, a map with shapes and vehicle positions, and a star that
 * subscribes to it. setupData binds the views and creates the shared TaskQueue, setupViews fills
 * the list and starts the first loadStop, and refreshData asks for vehicle positions by the same
 * id. Several final package-visible methods, such as reloadStop, drawShapes and onMapReady, are
 * never called inside this class; outside code uses them to feed results back. Between onResume
 * and onPause a TimedHandler exists and the activity is registered on the EventBus.
 */
package nl.selvoto.travelguide.ui.activity;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;
import me.nortavel.ormsync.OrmApplication;
import me.nortavel.ormsync.controller.TaskQueue;
import nl.selvoto.travelguide.DrawableIds;
import nl.selvoto.travelguide.Id;
import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.Strings;
import nl.selvoto.travelguide.TravelguideApplication;
import nl.selvoto.travelguide.ViewIds;
import nl.selvoto.travelguide.adapter.RouteDirectionSectionAdapter;
import nl.selvoto.travelguide.data.TravelguideConfig;
import nl.selvoto.travelguide.data2.AlertsHolder;
import nl.selvoto.travelguide.data2.SyncUserHolder;
import nl.selvoto.travelguide.model.Alert;
import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.model.Shape;
import nl.selvoto.travelguide.model.Station;
import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.model.Subscription;
import nl.selvoto.travelguide.model.VehiclePosition;
import nl.selvoto.travelguide.model.location.RouteInfo;
import nl.selvoto.travelguide.model.wrapper.StopWrapper;
import nl.selvoto.travelguide.ui.fragment.MapController;
import nl.selvoto.travelguide.util.AlertUtils;
import nl.selvoto.travelguide.util.StopRequests;
import nl.selvoto.travelguide.util.SubscriptionRequests;
import nl.selvoto.travelguide.util.TimedHandler;
import nl.selvoto.travelguide.util.TransitSyncRequests;
import nl.selvoto.travelguide.view.MapListener;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Overview of one stop or station (extra_stop_view_model): its route directions with departures,
 * a map with the shapes and vehicles, an alert banner and a star that subscribes to the stop.
 */
public class StopDetailActivity extends TravelguideBaseActivity implements MapListener, AdapterView.OnItemClickListener, View.OnClickListener {

    StickyListHeadersListView listView;
    View loadingView;
    View errorView;
    View emptyView;
    View progressView;
    /**
     * Points to the same view as progressView, so showing or hiding either field changes that one
     * small progress bar.
     */
    View starProgressView;
    View vehicleProgressView;
    View mapWrapper;
    MapController mapFragment;
    ViewTreeObserver.OnPreDrawListener preDrawListener;
    StopWrapper stopWrapper;
    /**
     * Either a Stop or a Station; getStopId, loadStop and showAlerts branch on which it is, and a
     * null value makes setupViews close the screen.
     */
    RouteInfo stopOrStation;
    Collection<Alert> alerts;
    List<VehiclePosition> vehiclePositions;
    /**
     * Wrapped in a synchronized list, and redrawPolylines copies it under its lock before drawing.
     */
    final List<List<LatLng>> polylines = Collections.synchronizedList(new ArrayList<List<LatLng>>());
    List<RouteDirection> shapeOptions = new ArrayList<>();
    Menu menu;
    boolean animating = true;
    boolean shapesRequested;
    /**
     * Set from the lookup in updateStarState, and set before the request in toggleStar: true when
     * adding, false when removing.
     */
    boolean starring;

    private RouteDirectionSectionAdapter adapter;
    private TaskQueue queue;
    private TimedHandler refreshTimer;
    /**
     * Built with this activity; onEvent passes bus events on to it.
     */
    private final StopDetailEventHandler eventHandler = new StopDetailEventHandler(this);

    @Override
    protected void setupData() {
        setContentView(Layout.stop_detail);
        listView = (StickyListHeadersListView) findViewById(android.R.id.list);
        loadingView = findViewById(ViewIds.pbLoading);
        errorView = findViewById(ViewIds.txtvDownloadError);
        emptyView = findViewById(ViewIds.txtvNoLines);
        progressView = findViewById(ViewIds.pbLoadingSmall);
        starProgressView = progressView;
        vehicleProgressView = findViewById(ViewIds.pbLoadingVehicles);
        mapWrapper = findViewById(ViewIds.flMapWrapper);

        // One queue serves every request of this screen: stop loads, vehicle positions, and
        // subscription saves and deletes.
        queue = new TaskQueue((OrmApplication) getApplication());
        stopOrStation = getIntent().getParcelableExtra("extra_stop_view_model");
        adapter = new RouteDirectionSectionAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The loading view shows while the adapter has no rows, so it stays up until directions
        // arrive.
        listView.setEmptyView(loadingView);

        preDrawListener = new MapPreDrawListener(this);
        // The listener is built with this activity and is called before mapWrapper draws.
        mapWrapper.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void setupViews() {
        // Without the extra there is nothing to show, and the return keeps the calls below from
        // reading a null stopOrStation.
        if (stopOrStation == null) {
            finish();
            return;
        }
        // The window title gets the shortened name, while updateViews puts the full name in the
        // title text view.
        setTitle(StopRequests.shortenStationName(stopOrStation.getName()));
        updateViews();
        showAlerts();
        // The first load passes true as the animate flag; reloadStop passes false.
        loadStop(true);
    }

    @Override
    protected void refreshData() {
        if (stopOrStation == null) {
            return;
        }
        // The vehicle spinner is shown before the request; hiding it again is left to the
        // callbacks.
        vehicleProgressView.setVisibility(View.VISIBLE);
        TransitSyncRequests.createVehiclePositionsByStopRequest((OrmApplication) getApplication(), queue,
                new StopVehiclePositionsCallback(this), new VehiclePositionsErrorCallback(this), getStopId());
    }

    /**
     * Stops and stations both load through loadStop; the station callbacks keep the Station.
     */
    private void loadStop(boolean animate) {
        // A Station gets the station callbacks and anything else the stop callbacks; both use the
        // same loadStop call with the id from getStopId.
        if (stopOrStation instanceof Station) {
            StopRequests.loadStop((OrmApplication) getApplication(), queue, new StationLoadCallback(this, animate),
                    new StationLoadErrorCallback(this), getStopId(), animate);
        } else {
            StopRequests.loadStop((OrmApplication) getApplication(), queue, new StopLoadCallback(this, animate),
                    new StopLoadErrorCallback(this), getStopId(), animate);
        }
    }

    final void reloadStop() {
        loadStop(false);
    }

    private String getStopId() {
        // Expects a Stop or a Station: a Stop gives its stop id, and any other value is cast to
        // Station for its station id.
        return stopOrStation instanceof Stop ? ((Stop) stopOrStation).getStopId() : ((Station) stopOrStation).getStationId();
    }

    final void updateViews() {
        ((TextView) findViewById(android.R.id.title)).setText(stopOrStation.getName());
        // When the stop has no directions yet, the current rows stay, but the list is still
        // notified and redraws.
        if (stopOrStation.getDirections() != null) {
            adapter.replaceItems(stopOrStation.getDirections());
        }
        adapter.notifyDataSetChanged();
    }

    private void showAlerts() {
        // Reads the last posted AlertsHolder without subscribing to it; only a Stop is filtered
        // for alerts, so a Station never shows the banner.
        AlertsHolder holder = EventBus.getDefault().getStickyEvent(AlertsHolder.class);
        if (holder != null && holder.getAlerts() != null && stopOrStation instanceof Stop) {
            alerts = AlertUtils.filterByStop((Stop) stopOrStation, holder.getAlerts().getAlerts());
            if (alerts != null && alerts.size() > 0) {
                View banner = findViewById(ViewIds.llWarning);
                banner.setVisibility(View.VISIBLE);
                // The listener is attached only once alerts holds at least one item, so onClick
                // always has alerts to build its text from.
                banner.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(this).setMessage(AlertUtils.getWarningText(getResources(), alerts))
                .setPositiveButton(Strings.ok, new AlertOpenClickListener(this)).create().show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the direction's detail screen with three extras: the stop, the tapped direction
        // and the direction's own stop.
        RouteDirection direction = adapter.getItemAt(position);
        Intent intent = new Intent(this, RouteDirectionStopDetailActivity.class);
        intent.putExtra("extra_stop", (android.os.Parcelable) stopOrStation);
        intent.putExtra("extra_route_direction", direction);
        intent.putExtra("extra_route_direction_stop", direction.getStop());
        startActivity(intent);
    }

    final void onMapReady() {
        // Hides the zoom controls, then draws what may have arrived before the map was ready: the
        // polylines and any vehicle positions.
        mapFragment.setZoomControlsVisible(false);
        redrawPolylines();
        showVehiclePositions();
    }

    /**
     * Shapes are left out until the map exists or when the stop brought none.
     */
    final boolean shouldSkipShapes() {
        return mapFragment == null || stopWrapper == null || stopWrapper.getShapes() == null;
    }

    final void drawShapes(List<Shape> shapes) {
        new ShapesLoadTask(this, shapes).execute();
    }

    final void redrawPolylines() {
        // Does nothing until the map fragment exists and is ready; onMapReady calls this again
        // once it is.
        if (mapFragment == null || !mapFragment.isMapReady()) {
            return;
        }
        // Clearing first removes the earlier lines and markers, so each redraw starts empty and
        // adds the stop marker last.
        mapFragment.clearMap();
        synchronized (polylines) {
            // Drawing gets a copy taken under the list's lock, not the shared list.
            mapFragment.drawPolylines(new ArrayList<>(polylines), false);
        }
        mapFragment.addMarker(new LatLng(stopOrStation.getLatitude(), stopOrStation.getLongitude()),
                Integer.valueOf(DrawableIds.ic_marker_stop_theme), stopOrStation.getName(), 0.5f, 1.0f, true);
    }

    final void showVehiclePositions() {
        // Waits for a ready map and some positions; because onMapReady calls this too, positions
        // that came before the map are still shown.
        if (mapFragment != null && mapFragment.isMapReady() && vehiclePositions != null) {
            TravelguideConfig.getCurrent().getMarkerUpdater().updateMarkers(getApplicationContext(), mapFragment, vehiclePositions, null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept because toggleStar and updateStarState reach the star item through it.
        this.menu = menu;
        getMenuInflater().inflate(Id.stop, menu);
        // The star icon is set as soon as the menu exists.
        updateStarState();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == ViewIds.mnStar) {
            toggleStar();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Signed in, the subscription goes to the server; anonymous, to the local table.
     */
    private void toggleStar() {
        // The star item is disabled and the progress bar shown while the add or remove runs.
        menu.findItem(ViewIds.mnStar).setEnabled(false);
        progressView.setVisibility(View.VISIBLE);
        Subscription subscription = findSubscription();
        SyncUserHolder holder = EventBus.getDefault().getStickyEvent(SyncUserHolder.class);
        // Signed in means a sticky SyncUserHolder with a user; findSubscription uses the same test
        // to choose its list.
        boolean synced = holder != null && holder.getUser() != null;
        // When no subscription is found, a new enabled one is added for this stop id and the
        // config's agency code.
        if (subscription == null) {
            starring = true;
            subscription = new Subscription();
            subscription.setStopId(getStopId());
            subscription.setAgencyCode(TravelguideConfig.getCurrent().getAgencyCode());
            subscription.setEnabled(true);
            if (synced) {
                SubscriptionRequests.saveSubscription((OrmApplication) getApplication(), queue,
                        new SubscriptionSavedListener(this), new SubscriptionSaveCompleteListener(this), subscription, false);
            } else {
                new StarStopTask(this, subscription, (TravelguideApplication) getApplication()).execute();
            }
        } else {
            starring = false;
            // An existing subscription is removed on the server when signed in; otherwise it is
            // removed from the local store by stop id.
            if (synced) {
                SubscriptionRequests.deleteSubscription((OrmApplication) getApplication(), queue,
                        new UnsubscribeCallback(this, subscription), new StopRefreshFailureCallback(this), subscription);
            } else {
                new UnstarStopTask(this, getStopId()).execute();
            }
        }
    }

    private Subscription findSubscription() {
        SyncUserHolder holder = EventBus.getDefault().getStickyEvent(SyncUserHolder.class);
        // Uses the signed-in user's subscriptions, or else the app store's; a null list gives
        // null.
        List<Subscription> subscriptions = holder != null && holder.getUser() != null
                ? holder.getUser().getSubscriptions()
                : ((TravelguideApplication) getApplication()).getStore().getSubscriptions();
        // find returns the first subscription the predicate accepts, or null when none matches.
        return subscriptions == null ? null
                : org.apache.commons.collections4.CollectionUtils.find(subscriptions, new SubscriptionMatchPredicate(this));
    }

    final void updateStarState() {
        // Either can be null: the menu before onCreateOptionsMenu, and stopOrStation when the
        // extra is missing.
        if (menu != null && stopOrStation != null) {
            starring = findSubscription() != null;
            menu.findItem(ViewIds.mnStar).setIcon(starring ? DrawableIds.ic_star : DrawableIds.ic_star_off);
        }
    }

    final void updateSubscriptionState() {
        updateStarState();
    }

    final void refreshSubscriptions() {
        updateStarState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new handler is made with 15000 on each resume, and onPause cancels it, so it only
        // exists while the screen is in front.
        refreshTimer = new TimedHandler(this, 15000);
        // Pairs with the unregister in onPause, so onEvent is called only while the screen is
        // resumed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // refreshTimer is set in onResume, which always runs before onPause.
        refreshTimer.cancel();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The bus calls public methods of this public class; the handler does the work.
     */
    public void onEvent(SyncUserHolder holder) {
        eventHandler.onEvent(holder);
    }
}
