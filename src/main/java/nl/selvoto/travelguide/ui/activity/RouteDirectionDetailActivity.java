/*
 * Shows one route direction: its stops in a list, a map with the route line, stop markers and live
 * vehicle markers, and a warning on the header when alerts apply. setupData inflates and wires the
 * views and posts the map initializer; setupViews reads the direction from the intent, fills the
 * header, starts loading the stops and checks for alerts. refreshData replaces any running
 * vehicle-position request and reloads stops until they have arrived. onResume starts a
 * TimedHandler given 15000 and onPause cancels it. Map bounds asked for before the map is ready
 * wait in pendingBounds until updateMapOverlays can apply them.
 */
package nl.selvoto.travelguide.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.Collection;
import java.util.Collections;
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
import nl.selvoto.travelguide.adapter.AlertListAdapter;
import nl.selvoto.travelguide.adapter.StopAdapter;
import nl.selvoto.travelguide.data.TravelguideConfig;
import nl.selvoto.travelguide.data2.AlertsHolder;
import nl.selvoto.travelguide.model.Alert;
import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.model.VehiclePosition;
import nl.selvoto.travelguide.model.wrapper.RouteDirectionWrapper;
import nl.selvoto.travelguide.model.wrapper.VehiclePositionsWrapper;
import nl.selvoto.travelguide.ui.fragment.MapController;
import nl.selvoto.travelguide.ui.fragment.MapDetailFragment;
import nl.selvoto.travelguide.ui.fragment.ToggleCallback;
import nl.selvoto.travelguide.ui.map.MarkerUpdater;
import nl.selvoto.travelguide.ui.view.RouteNumberView;
import nl.selvoto.travelguide.util.AlertUtils;
import nl.selvoto.travelguide.util.DimensionUtils;
import nl.selvoto.travelguide.util.MapUtils;
import nl.selvoto.travelguide.util.ModalityMapper;
import nl.selvoto.travelguide.util.RouteDirectionLoaders;
import nl.selvoto.travelguide.util.TimedHandler;
import nl.selvoto.travelguide.util.TransitSyncRequests;
import nl.selvoto.travelguide.util.ViewAnimations;

import roboguice.inject.InjectView;

public class RouteDirectionDetailActivity extends TravelguideBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener, ToggleCallback {

	/**
	 * These fields are also assigned directly by findViewById in setupData, so both ways of
	 * filling them must point at the same views.
	 */
	@InjectView(tag = "rlWrapper")
	RelativeLayout wrapperLayout;
	@InjectView(value = android.R.id.title)
	TextView titleView;
	@InjectView(tag = "txtvModalityNumber")
	RouteNumberView routeNumberView;
	@InjectView(tag = "rlActionBar")
	RelativeLayout actionBarLayout;
	@InjectView(value = android.R.id.text1)
	TextView directionView;
	@InjectView(value = android.R.id.list)
	ListView stopList;
	@InjectView(tag = "flMapWrapper")
	FrameLayout mapWrapper;
	@InjectView(tag = "txtvDownloadError")
	TextView downloadErrorView;
	@InjectView(tag = "pbLoading")
	ProgressBar loadingBar;

	RouteDirection routeDirection;
	StopAdapter stopAdapter;
	List<Stop> stops;
	RouteDirectionWrapper routeDirectionWrapper;
	List<VehiclePosition> vehiclePositions;
	MapController mapFragment;
	/**
	 * Created in onResume and cancelled in onPause, so onPause relies on onResume having run
	 * first.
	 */
	private TimedHandler refreshTimer;
	private MarkerUpdater vehicleMarkers;
	/**
	 * Bounds saved while the map was not ready; updateMapOverlays applies them once and then
	 * clears them.
	 */
	private LatLngBounds pendingBounds;
	/**
	 * Zero means the expanded height has not been computed yet; onToggled fills it on first use.
	 */
	private int mapExpandedHeight;
	List<LatLng> routeLatLngs;
	/**
	 * Kept so that refreshData can cancel the previous request before it creates the next one.
	 */
	private SyncTask<VehiclePositionsWrapper> vehiclePositionsRequest;
	private TaskQueue ormLoader;
	private List<RouteDirection> routeDirections;
	Collection<Alert> alerts;
	String[] labels;

	@Override
	protected void setupViews() {
		// Depends on the view fields already being set; every header call below dereferences them.
		vehicleMarkers = ((TravelguideConfig) TravelguideConfig.getInstance()).getMarkerUpdater();
		ormLoader = new TaskQueue((OrmApplication) getApplication());

		routeDirection = getIntent().getParcelableExtra("extra_route_direction");

		// Without a direction there is nothing to show, and returning early avoids dereferencing
		// the null route below.
		if (routeDirection == null) {
			finish();
			return;
		}

		// If the stop extra is absent, getParcelableExtra yields null and the direction carries no
		// stop.
		routeDirection.setStop(getIntent().<Stop> getParcelableExtra("extra_route_direction_stop"));

		titleView.setText(ModalityMapper.modalityNameRes(routeDirection.getRoute().getRouteType()));
		directionView.setText(getResources().getString(Strings.direction_to, routeDirection.getHeadSign()));
		routeNumberView.setRoute(routeDirection.getRoute());
		loadStops();
		showAlertIndicator();
	}

	@Override
	protected void setupData() {
		// The layout must be set before any findViewById call, or every lookup returns null.
		setContentView(Layout.route_direction_detail);
		wrapperLayout = (RelativeLayout) findViewById(ViewIds.rlWrapper);
		titleView = (TextView) findViewById(android.R.id.title);
		routeNumberView = (RouteNumberView) findViewById(ViewIds.txtvModalityNumber);
		actionBarLayout = (RelativeLayout) findViewById(ViewIds.rlActionBar);
		directionView = (TextView) findViewById(android.R.id.text1);
		stopList = (ListView) findViewById(android.R.id.list);
		mapWrapper = (FrameLayout) findViewById(ViewIds.flMapWrapper);
		downloadErrorView = (TextView) findViewById(ViewIds.txtvDownloadError);
		loadingBar = (ProgressBar) findViewById(ViewIds.pbLoading);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(DrawableIds.ic_ab_up_compat);

		stopList.setDividerHeight(0);
		stopAdapter = new StopAdapter();
		stopList.setAdapter(stopAdapter);
		stopList.setOnItemClickListener(this);
		// The progress bar stands in for the list while it has no rows.
		stopList.setEmptyView(loadingBar);

		// Posting defers map setup until after the current message, so it runs once setup has
		// returned.
		new Handler().post(new RouteDirectionMapInitializer(this));
	}

	@Override
	protected void refreshData() {
		if (vehiclePositionsRequest != null) {
			vehiclePositionsRequest.cancel();
		}

		// Rebinds the existing stop rows without loading new data.
		stopAdapter.notifyDataSetChanged();

		vehiclePositionsRequest = TransitSyncRequests
				.createVehiclePositionsByRouteRequest(((OrmApplication) getApplication()), ormLoader,
						new VehiclePositionsCallback(this), null, routeDirection.getRoute().getRouteId(),
						routeDirection.getDirectionId());
		// Stops are fetched again only while no route direction result has been stored.
		if (routeDirectionWrapper == null) {
			loadStops();
		}
	}

	private void loadStops() {
		// Hides a previous download error and shows the loading bar again before retrying.
		downloadErrorView.setVisibility(View.GONE);
		stopList.setEmptyView(loadingBar);

		RouteDirectionLoaders.createRouteDirectionsLoader(((OrmApplication) getApplication()), ormLoader,
				new RouteDirectionsCallback(this), new RouteDirectionsErrorCallback(this),
				routeDirection.getRoute().getRouteId(), routeDirection.getDirectionId());
	}

	private void showAlertIndicator() {

		// Reads the sticky AlertsHolder from the EventBus; both the holder and its alerts must be
		// non-null before filtering by this direction.
		if (de.greenrobot.event.EventBus.getDefault().getStickyEvent(AlertsHolder.class) != null &&
				de.greenrobot.event.EventBus.getDefault().getStickyEvent(AlertsHolder.class).getAlerts() != null) {
			alerts = AlertUtils.filterByDirection(routeDirection,
					de.greenrobot.event.EventBus.getDefault().getStickyEvent(AlertsHolder.class).getAlerts().getAlerts());

			// Only with at least one matching alert does the header become clickable, which is why
			// onClick can assume alerts is non-empty.
			if (alerts != null && alerts.size() > 0) {
				directionView.setBackgroundResource(DrawableIds.warning_clickable);
				directionView.setOnClickListener(this);
				directionView.setTextColor(getResources().getColor(android.R.color.white));
				directionView.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.ic_warning_round, 0, 0, 0);
				// Splits the left padding left over after 40dp between the outer edge and the icon
				// gap, giving any odd pixel to the edge; with padding 61 px and 40dp as 40 px, the
				// gap is 10 and the left padding 11.
				int iconPadding = (directionView.getPaddingLeft() - DimensionUtils.dpToPx(40, getResources())) / 2;
				directionView.setCompoundDrawablePadding(iconPadding);
				directionView.setPadding(iconPadding +
						(directionView.getPaddingLeft() - DimensionUtils.dpToPx(40, getResources())) % 2, 0, 0, 0);
			}


		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new timer is made on every resume because onPause cancels the old one.
		refreshTimer = new TimedHandler(this, 15000);
	}

	@Override
	public void onPause() {
		super.onPause();
		refreshTimer.cancel();
	}

	final void prepareMap() {
		mapFragment.setZoomControlsVisible(false);
		mapFragment.setCompassEnabled(true);
		mapFragment.setMyLocationEnabled(true, this);

		// The returned list decides in updateMapOverlays whether the route line and stops are
		// drawn.
		routeDirections = mapFragment.updateDirections(Collections.singletonList(routeDirection));
	}

	final void updateMapOverlays() {
		// When the map is not ready nothing is drawn and any pending bounds stay stored.
		if (!mapFragment.isMapReady()) {
			return;
		}

		// Everything is cleared and redrawn, so each call rebuilds the whole overlay set.
		mapFragment.clearMap();
		if (routeDirections != null && routeDirections.size() > 0) {
			MapUtils.addRoutePolylineToFragment(getApplicationContext(), mapFragment, routeLatLngs, true);
			MapUtils.addStopMarkers(getResources(), mapFragment, stops, true);

			if (!(mapFragment instanceof MapDetailFragment)) {
				// For other map controllers the list is emptied, so later calls skip the route
				// line and stop markers.
				routeDirections.clear();
			}
		}
		// Vehicle markers are redrawn on every call, after the clear.
		vehicleMarkers.updateMarkers(getApplicationContext(), mapFragment, vehiclePositions, null);

		// Bounds stored by fitMapToStops are applied once and then dropped.
		if (pendingBounds != null) {
			mapFragment.fitBounds(pendingBounds, getResources().getDimensionPixelSize(DimensionResources.map_padding));
			pendingBounds = null;
		}
	}

	final void fitMapToStops() {
		// With no stops there are no bounds to compute.
		if (stops == null || stops.size() <= 0) {
			return;
		}

		final LatLngBounds bounds = MapUtils.boundsOf(stops);
		// Fits at once when the map is ready; otherwise defers to the next updateMapOverlays.
		if (mapFragment.isMapReady()) {
			mapFragment.fitBounds(bounds, getResources().getDimensionPixelSize(DimensionResources.map_padding));
		} else {
			pendingBounds = bounds;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		final int itemId = item.getItemId();
		// The up button simply closes this screen.
		if (itemId == android.R.id.home) {
			finish();
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getApplicationContext(), RouteDirectionStopDetailActivity.class);
		// Passes the tapped stop plus the same direction extras this activity received, matching
		// what onInfoWindowClick sends.
		intent.putExtra("extra_stop", stopAdapter.getItemAt(position));
		intent.putExtra("extra_route_direction", routeDirection);
		intent.putExtra("extra_route_direction_stop", routeDirection.getStop());
		startActivity(intent);
	}

	@Override
	public void onToggled(boolean expanded) {
		// Computed once from the measured wrapper height; with 1200 px, a 112 px action bar and
		// 144 px items this gives 1200 - 112 - 432 = 656.
		if (mapExpandedHeight == 0) {
			// Expanded map height leaves room for the action bar and three stop items
			mapExpandedHeight = wrapperLayout.getMeasuredHeight() - getResources().getDimensionPixelSize(DimensionResources.size_actionbar) - getResources().getDimensionPixelSize(DimensionResources.size_list_item_medium) * 3;
		}

		// Expanding shrinks the action bar from double to single height and grows the map from its
		// current height; collapsing reverses both, returning the map to map_view_height.
		if (expanded) {
			ViewAnimations.animateExpand(actionBarLayout, getResources().getDimensionPixelSize(DimensionResources.abc_action_bar_default_height_doubled), getResources().getDimensionPixelSize(DimensionResources.size_actionbar), getResources().getInteger(IntegerResources.animation_map_expand));
			ViewAnimations.animateExpand(mapWrapper, mapWrapper.getMeasuredHeight(), mapExpandedHeight, getResources().getInteger(IntegerResources.animation_map_expand));
		} else {
			ViewAnimations.animateExpand(actionBarLayout, getResources().getDimensionPixelSize(DimensionResources.size_actionbar), getResources().getDimensionPixelSize(DimensionResources.abc_action_bar_default_height_doubled), getResources().getInteger(IntegerResources.animation_map_expand));
			ViewAnimations.animateExpand(mapWrapper, mapWrapper.getMeasuredHeight(), getResources().getDimensionPixelSize(DimensionResources.map_view_height), getResources().getInteger(IntegerResources.animation_map_expand));
		}
	}

	@Override
	public void onClick(View v) {
		// A single alert opens its detail directly; two or more are offered in a chooser dialog.
		if (alerts.size() == 1) {
			Intent intent = new Intent(this, AlertDetailActivity.class);
			intent.putExtra("extra_alert", (Parcelable) alerts.iterator().next());
			startActivity(intent);
		} else {
			final AlertListAdapter alertAdapter = new AlertListAdapter();
			alertAdapter.replaceItems(alerts);

			new AlertDialog.Builder(this)
					.setAdapter(alertAdapter, new RouteDirectionAlertClickListener(this))
					.setTitle(Strings.title_choose_alert)
					.create().show();
		}
	}

	@Override
	public void onInfoWindowClick(final com.google.android.gms.maps.model.Marker marker) {
		// Finds the stop matching the tapped marker; if none matches, nothing happens.
		Stop stop = org.apache.commons.collections4.CollectionUtils.find(stops, new StopMarkerMatcher(this, marker));
		if (stop != null) {
			Intent intent = new Intent(getApplicationContext(), RouteDirectionStopDetailActivity.class);
			intent.putExtra("extra_stop", stop);
			intent.putExtra("extra_route_direction", routeDirection);
			intent.putExtra("extra_route_direction_stop", routeDirection.getStop());
			startActivity(intent);
		}
	}
}
