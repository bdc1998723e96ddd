/*
 * Shows the departure times of one route direction at one stop, along with a map of the route,
 * vehicle markers, stop markers, service alerts and a notification subscription toggle. setupData
 * binds the views, configures the list and posts a RouteDirectionMapLoader. setupViews reads the
 * intent extras, filters the departure times, resolves the stop, and starts the stop,
 * route-direction wrapper and alert loads. Map drawing flows through populateStopsFromWrapper and
 * updateMap, and is deferred through mapPending until the controller's map is ready and the
 * activity is resumed. refreshData replaces any pending vehicle-positions request and re-reads the
 * subscription state. Subscription changes go to the server when a synced user is posted on the
 * EventBus, and to a local task otherwise.
 */
package nl.selvoto.travelguide.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap.OnMyLocationButtonClickListener;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import me.nortavel.ormsync.OrmApplication;
import me.nortavel.ormsync.controller.SyncTask;
import me.nortavel.ormsync.controller.TaskQueue;

import nl.selvoto.travelguide.DimensionResources;
import nl.selvoto.travelguide.DrawableIds;
import nl.selvoto.travelguide.Id;
import nl.selvoto.travelguide.IntegerResources;
import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.Strings;
import nl.selvoto.travelguide.TravelguideApplication;
import nl.selvoto.travelguide.ViewIds;
import nl.selvoto.travelguide.adapter.DepartureTimeAdapter;
import nl.selvoto.travelguide.adapter.AlertListAdapter;
import nl.selvoto.travelguide.data.TravelguideConfig;
import nl.selvoto.travelguide.data2.AlertsHolder;
import nl.selvoto.travelguide.data2.SyncUserHolder;
import nl.selvoto.travelguide.model.Alert;
import nl.selvoto.travelguide.model.DepartureTime;
import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.model.Station;
import nl.selvoto.travelguide.model.Stop;
import me.nortavel.ormprovider.query.Dao;
import nl.selvoto.travelguide.model.Subscription;
import nl.selvoto.travelguide.model.VehiclePosition;
import nl.selvoto.travelguide.model.location.RouteInfo;
import nl.selvoto.travelguide.model.wrapper.RouteDirectionWrapper;
import nl.selvoto.travelguide.model.wrapper.VehiclePositionsWrapper;
import nl.selvoto.travelguide.ui.fragment.MapController;
import nl.selvoto.travelguide.ui.fragment.MapDetailFragment;
import nl.selvoto.travelguide.ui.fragment.RefreshListener;
import nl.selvoto.travelguide.ui.fragment.ToggleCallback;
import nl.selvoto.travelguide.ui.map.MarkerUpdater;
import nl.selvoto.travelguide.ui.notification.NotificationSettingsDialog;
import nl.selvoto.travelguide.ui.notification.SubscriptionListener;
import nl.selvoto.travelguide.ui.view.RouteNumberView;
import nl.selvoto.travelguide.util.AlertUtils;
import nl.selvoto.travelguide.util.MapUtils;
import nl.selvoto.travelguide.util.ModalityMapper;
import nl.selvoto.travelguide.util.RouteDirectionLoaders;
import nl.selvoto.travelguide.util.StopRequests;
import nl.selvoto.travelguide.util.SubscriptionRequests;
import nl.selvoto.travelguide.util.TimedHandler;
import nl.selvoto.travelguide.util.TransitSyncRequests;
import nl.selvoto.travelguide.util.ViewAnimations;

import org.json.JSONArray;

import roboguice.inject.InjectView;

public class RouteDirectionStopDetailActivity extends TravelguideBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, OnMyLocationButtonClickListener, SubscriptionListener,
		ToggleCallback, RefreshListener {

	/**
	 * Null until assigned outside this file. updateMap and populateStopsFromWrapper test it, but
	 * onMapReady, zoomToStop and addStopMarker use it directly.
	 */
	MapController mapController;

	/**
	 * These injected fields are also looked up explicitly with findViewById in setupData.
	 */
	@InjectView(tag = "rlWrapper") RelativeLayout wrapperLayout;
	@InjectView(tag = "llWarning") LinearLayout warningLayout;
	@InjectView(tag = "flMapWrapper") FrameLayout mapWrapper;
	@InjectView(tag = "rlActionBar") RelativeLayout actionBarLayout;
	@InjectView(value = android.R.id.list) ListView listView;
	@InjectView(value = android.R.id.text1) TextView headerText;
	@InjectView(tag = "txtvModalityNumber") RouteNumberView routeNumberView;
	@InjectView(value = android.R.id.text2) TextView directionText;
	@InjectView(tag = "txtvNoTimes") TextView noTimesText;
	@InjectView(tag = "pbLoading") ProgressBar loadingProgressBar;
	@InjectView(tag = "pbLoadingSmall") ProgressBar loadingSmallProgressBar;

	DepartureTimeAdapter directionAdapter;

	/**
	 * Must be non-null before loadStop or zoomToStop run, because both dereference it without a
	 * check.
	 */
	Stop stop;
	RouteDirection routeDirection;

	private TaskQueue ormSyncLoader;

	RouteDirectionWrapper routeDirectionWrapper;
	/**
	 * Holds only the most recent vehicle-positions request, so refreshData can cancel it before
	 * issuing the next one.
	 */
	private SyncTask<VehiclePositionsWrapper> wrapperRequest;

	/**
	 * Recreated in every onResume and cancelled in onPause.
	 */
	private TimedHandler refreshTimer;

	/**
	 * Stays null until onCreateOptionsMenu runs. updateNotificationIcon leaves the icon alone
	 * while it is null.
	 */
	private Menu menu;
	private boolean notificationEnabled;

	/**
	 * Holds the decoded route polyline. It stays null until populateStopsFromWrapper succeeds.
	 */
	private List<LatLng> routePoints;
	/**
	 * Lists the wrapper's stops in stop-id order. An entry is null when no stop matches its id.
	 */
	private List<Stop> stops;

	List<VehiclePosition> vehiclePositions;
	private MarkerUpdater markerUpdater;
	private boolean markersDrawn;
	/**
	 * Once set, updateMap stops calling populateStopsFromWrapper again.
	 */
	private boolean wrapperLoaded;
	private boolean expanded;
	/**
	 * Computed once; any nonzero value is kept for the activity's lifetime.
	 */
	private int mapHeight;

	/**
	 * Set when updateMap is asked to draw but the map is not ready or the activity is paused.
	 */
	boolean mapPending;
	private boolean paused;

	/**
	 * Null until loadAlerts finds a sticky AlertsHolder.
	 */
	Collection<Alert> alerts;

	SyncTask<Subscription> subscriptionTask;
	Dao<Subscription> subscriptionDao;

	@Override
	protected void setupData() {
		setContentView(Layout.route_direction_stop_detail);

		wrapperLayout = (RelativeLayout) findViewById(ViewIds.rlWrapper);
		warningLayout = (LinearLayout) findViewById(ViewIds.llWarning);
		mapWrapper = (FrameLayout) findViewById(ViewIds.flMapWrapper);
		actionBarLayout = (RelativeLayout) findViewById(ViewIds.rlActionBar);
		listView = (ListView) findViewById(android.R.id.list);
		headerText = (TextView) findViewById(android.R.id.text1);
		routeNumberView = (RouteNumberView) findViewById(ViewIds.txtvModalityNumber);
		directionText = (TextView) findViewById(android.R.id.text2);
		noTimesText = (TextView) findViewById(ViewIds.txtvNoTimes);
		loadingProgressBar = (ProgressBar) findViewById(ViewIds.pbLoading);
		loadingSmallProgressBar = (ProgressBar) findViewById(ViewIds.pbLoadingSmall);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(DrawableIds.ic_ab_up_compat);

		directionAdapter = new DepartureTimeAdapter();

		// Item clicks that open the time detail screen are wired only when the config enables
		// them.
		if (((TravelguideConfig) TravelguideConfig.getInstance()).isTimeDetailEnabled()) {
			listView.setOnItemClickListener(this);
		}
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setAdapter(directionAdapter);
		// The loading spinner stands in for the list while the adapter holds no departure times.
		listView.setEmptyView(loadingProgressBar);

		// Posting the loader runs it on a later pass of the main looper, not inside setupData.
		new Handler().post(new RouteDirectionMapLoader(this));
	}

	@Override
	protected void setupViews() {
		markerUpdater = ((TravelguideConfig) TravelguideConfig.getInstance()).getMarkerUpdater();
		ormSyncLoader = new TaskQueue((OrmApplication) getApplication());
		subscriptionDao = new Dao<>(this, Subscription.class);

		// The route-direction stop extra may be absent. In that case routeDirection.setStop
		// receives null.
		RouteInfo ri = (RouteInfo) getIntent().getParcelableExtra("extra_stop");
		routeDirection = (RouteDirection) getIntent().getParcelableExtra("extra_route_direction");
		Stop stop = (Stop) getIntent().getParcelableExtra("extra_route_direction_stop");

		// Without the RouteInfo or the route direction, nothing else is set up and the activity
		// closes.
		if (ri == null || routeDirection == null) {
			finish();
			return;
		}
		routeDirection.setStop(stop);

		directionAdapter.setDirection(routeDirection);

		if (routeDirection.getDepartureTimes() != null) {
			// CollectionUtils.filter removes, in place, every departure time the
			// DepartureTimeFilter rejects, so the adapter only ever sees the kept ones.
			org.apache.commons.collections4.CollectionUtils.filter(routeDirection.getDepartureTimes(), new DepartureTimeFilter(RouteDirectionStopDetailActivity.this));
			directionAdapter.replaceItems(routeDirection.getDepartureTimes());
		}

		// A station is resolved to the stop of this route direction
		if (ri instanceof Station) {
			this.stop = routeDirection.getStop();
		}
		else {
			// A non-station RouteInfo replaces the stop set from the extra two lines above.
			this.stop = (Stop) ri;
			routeDirection.setStop(this.stop);
		}

		// The stop must be resolved first, because loadStop reads this.stop.getStopId().
		loadStop();

		loadRouteDirectionWrapper();

		// The header is filled only when both a stop and a route are known. Otherwise it stays
		// empty.
		if (this.stop != null && routeDirection.getRoute() != null) {
			setTitle(StopRequests.shortenStationName(this.stop.getName()));

			headerText.setText(ModalityMapper.modalityNameRes(routeDirection.getRoute().getRouteType()));
			routeNumberView.setRoute(routeDirection.getRoute());
			directionText.setText(getResources().getString(Strings.direction_to, routeDirection.getHeadSign()));
		}

		loadAlerts();
	}

	/**
	 * When the route direction carries no wrappers, they are requested by route id and direction
	 * id, and the result goes to RouteDirectionsLoadedListener. Otherwise the first cached wrapper
	 * is used at once.
	 */
	private void loadRouteDirectionWrapper() {
		if (routeDirection.getRouteDirectionWrappers() == null) {
			RouteDirectionLoaders.createRouteDirectionsLoader((OrmApplication)getApplication(),
					ormSyncLoader,
					new RouteDirectionsLoadedListener(this),
					null,
					routeDirection.getRoute().getRouteId(),
					routeDirection.getDirectionId());
		} else {
			routeDirectionWrapper = (RouteDirectionWrapper) routeDirection.getRouteDirectionWrappers().get(0);
			populateStopsFromWrapper();
		}
	}

	@Override
	protected void refreshData() {
		if (wrapperRequest != null) {
			wrapperRequest.cancel();
		}
		// Retries the wrapper load on each refresh while no wrapper has arrived yet.
		if (routeDirectionWrapper == null) {
			loadRouteDirectionWrapper();
		}
		// The new request replaces the cancelled one, and its result is handled by
		// VehiciclePositionsLoadedListener.
		wrapperRequest = TransitSyncRequests.createVehiclePositionsByRouteRequest((OrmApplication) getApplication(),
				ormSyncLoader,
				new VehiclePositionsLoadedListener(this),
				null,
				routeDirection.getRoute().getRouteId(),
				routeDirection.getDirectionId());
		loadStop();
		updateNotificationIcon();

	}

	/**
	 * The bell icon is on when RouteDirectionSubscriptionMatcher finds a matching subscription.
	 * For example, if the synced user's subscriptions are null, an empty list is searched and the
	 * icon turns off. If there is no holder or no user, the application store's subscriptions are
	 * searched instead.
	 */
	private void updateNotificationIcon() {
		Subscription subscription = null;

		if (stop != null && menu != null && routeDirection != null) {

			// Synced user subscriptions when available, otherwise the locally stored ones
			List<Subscription> subscriptions =
					EventBus.getDefault().getStickyEvent(SyncUserHolder.class) != null &&
							EventBus.getDefault().getStickyEvent(SyncUserHolder.class).getUser() != null ?
							EventBus.getDefault().getStickyEvent(SyncUserHolder.class).getUser().getSubscriptions() != null ?
									EventBus.getDefault().getStickyEvent(SyncUserHolder.class).getUser().getSubscriptions() : new ArrayList<Subscription>() :
							((TravelguideApplication) getApplication()).getStore().getSubscriptions();

			subscription = (Subscription) org.apache.commons.collections4.CollectionUtils.find(subscriptions, new RouteDirectionSubscriptionMatcher(this));

			if (subscription != null) {
				notificationEnabled = true;
			} else {
				notificationEnabled = false;
			}
		} else {
			notificationEnabled = false;
		}

		// notificationEnabled is updated even without a menu. Only the icon swap waits for the
		// menu.
		if (menu != null) {
			if (notificationEnabled) {
				menu.findItem(ViewIds.mnNotification).setIcon(DrawableIds.ic_menu_notification);
			} else {
				menu.findItem(ViewIds.mnNotification).setIcon(DrawableIds.ic_menu_notification_off);
			}
		}
	}

	private void loadStop() {
		StopRequests.loadStop((OrmApplication) getApplication(), ormSyncLoader, new StopsLoadedListener(this), null, this.stop.getStopId(), true);
	}

	/**
	 * Alerts are filtered by this stop and direction. A non-empty result shows the warning bar,
	 * makes it clickable and whitens the direction text. An empty result leaves the bar hidden.
	 */
	private void loadAlerts() {
		if (EventBus.getDefault().getStickyEvent(AlertsHolder.class) != null &&
				EventBus.getDefault().getStickyEvent(AlertsHolder.class).getAlerts() != null) {
			alerts =
					AlertUtils.filterByStopAndDirection(stop,
							routeDirection,
							EventBus.getDefault().getStickyEvent(AlertsHolder.class)
									.getAlerts().getAlerts());
			if (alerts != null && alerts.size() > 0) {
				warningLayout.setVisibility(View.VISIBLE);
				warningLayout.setOnClickListener(this);
				directionText.setTextColor(getResources().getColor(android.R.color.white));
			}
		}
	}

	/**
	 * Returns true only when the wrapper carries a shape and the controller takes it. A
	 * MapDetailFragment always takes it. Other controllers must return a non-empty result from
	 * updateDirections. On success the map is redrawn.
	 */
	final boolean populateStopsFromWrapper() {
		boolean ret = false;
		if (routeDirectionWrapper != null && routeDirectionWrapper.getRouteDirection() != null && routeDirectionWrapper.getRouteDirection().getShape() != null) {
			// The shape is copied onto routeDirection before the controller check, so it is kept
			// even when the method returns false.
			routeDirection.setShape(routeDirectionWrapper.getRouteDirection().getShape());

			// The instanceof test short-circuits, so updateDirections is never called here for a
			// MapDetailFragment.
			if (mapController != null && (mapController instanceof MapDetailFragment ||
					mapController.updateDirections(Collections.singletonList(routeDirectionWrapper.getRouteDirection())).size() > 0)) {
				routePoints = PolyUtil.decode(routeDirectionWrapper.getRouteDirection().getShape().getPolyline());

				// This local list shadows the field and replaces it only once it is fully built.
				List<Stop> stops = new ArrayList<>();
				JSONArray ids = routeDirectionWrapper.getRouteDirection().getStopIds();
				if (ids != null) {
					// Yields one entry per id index, because CollectionUtils.find returns null
					// when nothing matches. For ids of length 3 with the second unmatched, the
					// list is [s1, null, s3].
					for (int i = 0; i < ids.length(); i++) {
						stops.add(
								(Stop) org.apache.commons.collections4.CollectionUtils.find(routeDirectionWrapper.getStops(),
										new JsonStopNamePredicate(this, ids, i)));
					}
				}
				this.stops = stops;
				ret = true;
				// wrapperLoaded is set before calling updateMap, so the nested updateMap skips
				// populating and draws. The caller updateMap then returns at its own populate
				// check, so the map is drawn once, not twice.
				wrapperLoaded = true;
				updateMap();
			}
		}
		return ret;
	}

	final void updateMap() {
		// Drawing is postponed until the map is ready and the activity is resumed
		if (mapController == null || !mapController.isMapReady() || paused) {
			mapPending = true;
		} else {
			// A successful populate has already drawn through its own updateMap call, so this pass
			// stops here.
			if (!wrapperLoaded && populateStopsFromWrapper()) {
				return;
			}
			mapPending = false;

			// The map is cleared and fully redrawn on each call. markersDrawn is false by the time
			// of the next check, so for other controllers that check comes down to both lists
			// being present.
			mapController.clearMap();
			markersDrawn = false;

			// A MapDetailFragment gets the route polyline and stop markers on every redraw. Other
			// controllers get them once both routePoints and stops exist.
			if (mapController instanceof MapDetailFragment ||
					(routePoints != null && stops != null &&
							!markersDrawn && !(mapController instanceof MapDetailFragment))) {
				MapUtils.addRoutePolylineToFragment(getApplicationContext(), mapController, routePoints, true);
				MapUtils.addStopMarkers(getResources(), mapController, stops, false);
				markersDrawn = true;
			}
			// This stop's marker is added on every draw. Vehicle markers use vehiclePositions,
			// which may still be null, together with the adapter's current departure times.
			addStopMarker();
			markerUpdater.updateMarkers(getApplicationContext(), mapController, vehiclePositions, directionAdapter.getItems());
		}
	}

	private void addStopMarker() {
		if (stop != null) {
			LatLng ptStop = new LatLng(stop.getLatitude(), stop.getLongitude());
			mapController.addMarker(ptStop, DrawableIds.ic_marker_stop_theme, null, 0.5f, 1.0f, true);
		}
	}

	/**
	 * The camera first moves to the stop at zoom 12, then zoomToStop moves it to 15 when the map
	 * is ready. It also wires the location and refresh callbacks, passes the route direction to
	 * the controller, and draws the map or marks it pending.
	 */
	final void onMapReady() {
		if (stop != null) {
			LatLng ptStop = new LatLng(stop.getLatitude(), stop.getLongitude());

			mapController.moveCameraTo(ptStop, 12f);
		}
		mapController.setZoomControlsVisible(false);
		mapController.setCompassEnabled(true);

		zoomToStop();

		mapController.setMyLocationEnabled(true, this);
		mapController.setOnMyLocationButtonClickListener((OnMyLocationButtonClickListener) this);
		mapController.setRefreshListener((RefreshListener) this);

		mapController.updateDirections(Collections.singletonList(routeDirection));

		updateMap();
	}

	/**
	 * Reads stop without a null check. It posts a RouteDirectionRefreshRunnable to run after the
	 * camera move.
	 */
	private void zoomToStop() {
		if (mapController.isMapReady()) {
			LatLng ptStop = new LatLng(stop.getLatitude(), stop.getLongitude());

			mapController.moveCameraTo(ptStop, 15f);
			new Handler().post(new RouteDirectionRefreshRunnable(this));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.menu = menu;
		getMenuInflater().inflate(Id.route_direction_stop, menu);
		updateNotificationIcon();
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		if (item.getItemId() == android.R.id.home) {
			finish();
			result = true;
		}
		else if (item.getItemId() == ViewIds.mnNotification) {
			NotificationSettingsDialog dialog = new NotificationSettingsDialog();
			dialog.setOrmObject(routeDirection);
			dialog.setListener(this);
			dialog.show(getSupportFragmentManager(), "NotificationSettingsDialog");
			result = true;
		}
		else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public void onToggled(boolean show) {
		expanded = show;

		computeMapHeight();

		if (show) {
			directionAdapter.setEnabled(false);
			setMapExpanded(true);
		}
		else {
			setMapExpanded(false);
		}
	}

	/**
	 * Expanding shrinks the action bar from double to single height, grows the map from its
	 * measured height to mapHeight with a RouteDirectionAdapterRefreshRunnable attached, and
	 * scrolls and disables the list. Collapsing reverses both animations back to map_view_height
	 * and re-enables the list.
	 */
	private void setMapExpanded(boolean expand) {
		if (expand) {
			computeMapHeight();
			ViewAnimations.animateExpand(actionBarLayout, getResources().getDimensionPixelSize(DimensionResources.abc_action_bar_default_height_doubled), getResources().getDimensionPixelSize(DimensionResources.size_actionbar), getResources().getInteger(IntegerResources.animation_map_expand));
			ViewAnimations.animateHeight(mapWrapper, getResources().getInteger(IntegerResources.animation_map_expand), mapWrapper.getMeasuredHeight(), mapHeight, new RouteDirectionAdapterRefreshRunnable(this));
			listView.scrollTo(0, 0);
			listView.setEnabled(false);
		} else {
			ViewAnimations.animateExpand(actionBarLayout, getResources().getDimensionPixelSize(DimensionResources.size_actionbar), getResources().getDimensionPixelSize(DimensionResources.abc_action_bar_default_height_doubled), getResources().getInteger(IntegerResources.animation_map_expand));
			ViewAnimations.animateExpand(mapWrapper, mapWrapper.getMeasuredHeight(), getResources().getDimensionPixelSize(DimensionResources.map_view_height), getResources().getInteger(IntegerResources.animation_map_expand));
			listView.setEnabled(true);
		}
	}

	/**
	 * Gives the map the wrapper height minus one action bar and one big list item. For example,
	 * 1800 - 168 - 216 = 1416 pixels.
	 */
	final void computeMapHeight() {
		if (mapHeight == 0) {
			mapHeight = wrapperLayout.getMeasuredHeight() - getResources().getDimensionPixelSize(DimensionResources.size_actionbar) - getResources().getDimensionPixelSize(DimensionResources.size_list_item_big);
		}
	}

	@Override
	public void onClick(View v) {
		if (alerts.size() == 1) {
			Intent intent = new Intent(RouteDirectionStopDetailActivity.this, AlertDetailActivity.class);
			intent.putExtra("extra_alert", (Parcelable) alerts.iterator().next());
			startActivity(intent);
		} else {
			AlertListAdapter adapter = new AlertListAdapter();
			adapter.replaceItems(alerts);
			new android.support.v7.app.AlertDialog.Builder(this).setAdapter(adapter, new RouteDirectionStopAlertClickListener(this)).setTitle(Strings.title_choose_alert).create().show();
		}
	}

	/**
	 * While paused, updateMap only sets mapPending instead of drawing.
	 */
	@Override
	public void onPause() {
		super.onPause();
		refreshTimer.cancel();
		EventBus.getDefault().unregister(this);
		paused = true;
	}

	/**
	 * A fresh TimedHandler is created on each resume, because onPause cancelled the previous one.
	 */
	@Override
	public void onResume() {
		super.onResume();
		refreshTimer = new TimedHandler(this, 15000);
		EventBus.getDefault().register(this);
		paused = false;
	}

	/**
	 * Called by EventBus for posted SyncUserHolder events while registered. It refreshes only when
	 * a user with subscriptions arrives.
	 */
	public void onEvent(SyncUserHolder event) {
		if (event.getUser() != null && event.getUser().getSubscriptions() != null) {
			refreshData();
		}
	}

	@Override
	public void onDeleteRequested(NotificationSettingsDialog settingsDialog,
								  Subscription originalSubscription) {
		settingsDialog.dismiss();
		loadingSmallProgressBar.setVisibility(View.VISIBLE);

		if (EventBus.getDefault().getStickyEvent(SyncUserHolder.class) != null &&
				EventBus.getDefault().getStickyEvent(SyncUserHolder.class).getUser() != null) {
			subscriptionTask =
					SubscriptionRequests.deleteSubscription((OrmApplication) getApplication(),
							ormSyncLoader,
							new RouteDirectionSubscriptionQueryListener(this, originalSubscription),
							new RouteDirectionDeleteErrorListener(this),
							originalSubscription);
		} else {
			new RouteDirectionDeleteSubscriptionTask(this, originalSubscription).execute();
		}
	}

	@Override
	public void onSubscriptionSaved(NotificationSettingsDialog settingsDialog,
													   Subscription originalSubscription,
													   Subscription modifiedSubscription) {

		if (EventBus.getDefault().getStickyEvent(SyncUserHolder.class) != null &&
				EventBus.getDefault().getStickyEvent(SyncUserHolder.class).getUser() != null) {
			SubscriptionsCallback successCallback = new SubscriptionsCallback(this);
			RouteDirectionStopHideListener errorCallback = new RouteDirectionStopHideListener(this);

			loadingSmallProgressBar.setVisibility(View.VISIBLE);
			if (originalSubscription == null) {
				subscriptionTask =
						SubscriptionRequests.saveSubscription((OrmApplication) getApplication(),
								ormSyncLoader,
								successCallback,
								errorCallback,
								modifiedSubscription,
								false);
			} else {
				subscriptionTask =
						SubscriptionRequests.updateTimeRanges((OrmApplication) getApplication(),
								ormSyncLoader,
								successCallback,
								errorCallback,
								modifiedSubscription,
								false);
			}
		} else {
			TravelguideApplication app =
					(TravelguideApplication) getApplication();
			new SubscriptionUpdateTask(this,
					originalSubscription,
					modifiedSubscription,
					app).execute();
			loadingSmallProgressBar.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public boolean onMyLocationButtonClick() {
		if (!expanded) {
			expanded = true;
			setMapExpanded(true);
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DepartureTime dpt = directionAdapter.getItemAt(position);
		Intent intent = new Intent(RouteDirectionStopDetailActivity.this, RouteDirectionTimeDetailActivity.class);

		intent.putExtra("extra_timestamp", dpt.getDepartureTimestamp());
		intent.putExtra("extra_trip_id", dpt.getTripId());
		intent.putExtra("extra_route_direction", routeDirection);
		intent.putExtra("extra_route_direction_stop", routeDirection.getStop());
		intent.putExtra("extra_stop", RouteDirectionStopDetailActivity.this.stop);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		if (!expanded) {
			expanded = true;
			setMapExpanded(true);
		}
	}

}
