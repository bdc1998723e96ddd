/*
 * Drives a tab section with two panels: a list of stored itineraries, loaded from the database
 * through a loader and sorted latest arrival first, and a planning panel with departure, arrival,
 * time and option inputs. Event-bus events and list clicks switch viewState between PLACEHOLDER
 * and PLAN, and filterContent renders the panel that state selects. In PLAN, each filterContent
 * pass either downloads missing place details for one side or calls requestPlan. requestPlan sends
 * a trip request only when its inputs differ from the last request sent, or when needsRefresh is
 * set. Helper listeners in this package hold the fragment, write into its package-private fields
 * and then call refresh().
 */
package nl.selvoto.travelguide.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import me.nortavel.ormprovider.query.ListLoader;
import me.nortavel.ormprovider.query.Result;
import me.nortavel.ormprovider.util.JsonWrapper;
import me.nortavel.ormprovider.util.LogUtils;
import me.nortavel.ormsync.OrmApplication;
import me.nortavel.ormsync.controller.SyncTask;
import me.nortavel.ormsync.controller.TaskQueue;
import me.nortavel.ormsync.util.SyncManager;

import nl.selvoto.travelguide.ColorResources;
import nl.selvoto.travelguide.DrawableIds;
import nl.selvoto.travelguide.IntegerResources;
import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.Strings;
import nl.selvoto.travelguide.TravelguideApplication;
import nl.selvoto.travelguide.adapter.ItineraryAdapter;
import nl.selvoto.travelguide.adapter.StoredItineraryAdapter;
import nl.selvoto.travelguide.animation2.DefaultAnimator;
import nl.selvoto.travelguide.data2.ActiveFlag;
import nl.selvoto.travelguide.data2.BooleanFlag;
import nl.selvoto.travelguide.data2.ButtonCount;
import nl.selvoto.travelguide.data2.CountHolder;
import nl.selvoto.travelguide.data2.EnabledFlag;
import nl.selvoto.travelguide.data2.IndexHolder;
import nl.selvoto.travelguide.data2.OffsetHolder;
import nl.selvoto.travelguide.data2.VisibleFlag;
import nl.selvoto.travelguide.model.GooglePlace;
import nl.selvoto.travelguide.model.Itinerary;
import nl.selvoto.travelguide.model.PlannerRequest;
import nl.selvoto.travelguide.model.TripLeg;
import nl.selvoto.travelguide.ui.activity.ItineraryDetailActivity;
import nl.selvoto.travelguide.ui.activity.LocationChooseActivity;
import nl.selvoto.travelguide.ui.activity.TabbedActivity;
import nl.selvoto.travelguide.ui.recycler.ItemClickCallback;
import nl.selvoto.travelguide.ui.notification.DateTimeChooseDialog;
import nl.selvoto.travelguide.ui.notification.PlannerOptionsDialog;
import nl.selvoto.travelguide.util.DimensionUtils;
import nl.selvoto.travelguide.util.ModalityMapper;
import nl.selvoto.travelguide.util.PlaceRequests;
import nl.selvoto.travelguide.util.ScreenUtils;
import nl.selvoto.travelguide.view.PlannerLoader;

import roboguice.inject.InjectView;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The fragment implements the click, long-click, loader and result-card callbacks itself, so one
 * instance receives stored-list taps, button taps, planner result taps through onItemClick2 and
 * the stored itinerary query results.
 */
public class PlannerFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ItemClickCallback<Itinerary> {

    @InjectView(value = android.R.id.list)
    RecyclerView itineraryList;

    @InjectView(tag = "imgvLoading")
    PlannerLoader loader;

    @InjectView(tag = "imgvPlaceholder")
    ImageView placeholderImage;

    @InjectView(tag = "flPlaceholder")
    FrameLayout placeholderLayout;

    @InjectView(tag = "llStoredItineraries")
    LinearLayout storedLayout;

    @InjectView(tag = "llPlan")
    LinearLayout planLayout;

    @InjectView(tag = "llInputWrapper")
    LinearLayout inputWrapper;

    @InjectView(tag = "lvStoredItineraries")
    StickyListHeadersListView storedList;

    @InjectView(tag = "txtvDownloadError")
    TextView errorText;

    @InjectView(tag = "btnTime")
    Button timeButton;

    @InjectView(tag = "btnOptions")
    Button optionsButton;

    @InjectView(tag = "txtvDepartureLocation")
    TextView departureText;

    @InjectView(tag = "txtvArrivalLocation")
    TextView arrivalText;

    @InjectView(tag = "imgvFlip")
    ImageView flipImage;

    private LinearLayoutManager layoutManager;

    /**
     * Chosen trip time in milliseconds; null means no time was picked. filterContent and
     * requestPlan both prefer departureTime over arrivalTime when both are set.
     */
    Long departureTime;

    Long arrivalTime;

    /**
     * Created on the first press of the options button and then kept, so the selected modes
     * survive between openings and can be read by requestPlan.
     */
    private PlannerOptionsDialog optionsDialog;

    /**
     * Chosen place for each side; requestPlan reads coordinates from its details, so a place is
     * usable only once its details are loaded.
     */
    GooglePlace mDepartureLocation;

    GooglePlace mArrivalLocation;

    /**
     * Inputs of the last request actually sent; requestPlan compares them with the current inputs
     * so that an identical request is not sent twice.
     */
    private GooglePlace requestedDeparture;
    private GooglePlace requestedArrival;
    private boolean requestedDepartureIsCurrent;
    private boolean requestedArrivalIsCurrent;
    private Long lastDepartureTime;
    private Long lastArrivalTime;

    /**
     * True while this fragment's section is the selected tab: IndexHolder sets it and OffsetHolder
     * clears it. It controls action-bar changes, EnabledFlag posts and the location dialog.
     */
    private boolean isVisibleSection;

    /**
     * Departure starts as the device's current location and arrival starts empty, so a new plan
     * first needs an arrival place.
     */
    boolean mDepartureIsCurrent = true;

    boolean mArrivalIsCurrent = false;

    /**
     * Forces requestPlan to send even when no input changed; it is cleared once a request is
     * built.
     */
    boolean needsRefresh = false;

    /**
     * Obtained from the TabbedActivity in loadData; place detail downloads and plan requests are
     * queued on it.
     */
    private TaskQueue syncManager;

    ItineraryAdapter plannerAdapter;

    private StoredItineraryAdapter storedAdapter;

    /**
     * PLACEHOLDER shows the stored itineraries; PLAN shows the planner inputs and results.
     */
    private PanelState viewState = PanelState.PLACEHOLDER;

    PlannerRequest plannerRequest;

    /**
     * While this is non-null, showLocationDialog opens no further dialog.
     */
    AlertDialog locationDialog;

    private List<Itinerary> itineraries;

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static PlannerFragment newInstance(int sectionNumber) {
        // The section number is kept in the arguments under "section_number". Each tab event
        // compares its value with it, and a missing entry reads as -1.
        PlannerFragment fragment = new PlannerFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        setHasOptionsMenu(true);
        View v = inflater.inflate(Layout.fragment_planner, container, false);
        return v;
    }

    @Override
    protected void setupViews() {
        // The placeholder image and the loader are stretched to the full screen height; passing
        // the same params back to setLayoutParams makes the view apply the changed height.
        placeholderImage.getLayoutParams().height = ScreenUtils.getScreenHeight(getActivity());
        placeholderImage.setLayoutParams(placeholderImage.getLayoutParams());

        loader.getLayoutParams().height = ScreenUtils.getScreenHeight(getActivity());
        loader.setLayoutParams(loader.getLayoutParams());

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);
        itineraryList.setLayoutManager(layoutManager);
        itineraryList.setHasFixedSize(true);

        plannerAdapter = new ItineraryAdapter();
        itineraryList.setAdapter(plannerAdapter);
        // The adapter gets the loader view, and this fragment as its click target, which routes
        // result taps to onItemClick2.
        plannerAdapter.setLoader(loader);
        plannerAdapter.setItemClickListener(this);

        RecyclerView.ItemAnimator itemAnimator = new DefaultAnimator();
        itemAnimator.setAddDuration(getResources().getInteger(IntegerResources.animation_list_in));
        itineraryList.setItemAnimator(itemAnimator);

        storedAdapter = new StoredItineraryAdapter();
        // When there are no stored itineraries, the list shows the placeholder layout instead.
        storedList.setEmptyView(placeholderLayout);
        storedList.setAdapter(storedAdapter);
        // The divider is one density-independent pixel, converted to pixels for this screen.
        storedList.setDividerHeight(DimensionUtils.dpToPx(1.0F, getResources()));
        storedList.setDivider(getResources().getDrawable(DrawableIds.divider));
        storedList.setOnItemClickListener(this);
        storedList.setOnItemLongClickListener(this);

        timeButton.setOnClickListener(this);
        optionsButton.setOnClickListener(this);
        departureText.setOnClickListener(this);
        arrivalText.setOnClickListener(this);
        flipImage.setOnClickListener(this);
        errorText.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // The host must be a TabbedActivity. Loader id 0 uses this fragment as its callbacks,
        // which leads to onCreateLoader and onLoadFinished.
        syncManager = ((TabbedActivity) getActivity()).getSyncManager();
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registering on attach and unregistering on detach limits the onEvent handlers to the
        // time the fragment has an activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The application holds this fragment as a listener only between resume and pause.
     */
    @Override
    public void onResume() {
        ((TravelguideApplication) getActivity().getApplication()).addListener(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        ((TravelguideApplication) getActivity().getApplication()).removeListener(this);
    }

    /**
     * Tab selection: a matching index marks this section visible and refreshes it; any other index
     * marks it hidden without refreshing.
     */
    public void onEvent(IndexHolder holder) {
        if (holder.getIndex() == getArguments().getInt("section_number", -1)) {
            isVisibleSection = true;
            refresh();
        } else {
            isVisibleSection = false;
        }
    }

    public void onEvent(OffsetHolder holder) {
        if (holder.getOffset() == getArguments().getInt("section_number", -1)) {
            EventBus.getDefault().post(new BooleanFlag(false));
            isVisibleSection = false;
        }
    }

    /**
     * A matching count switches to the planning panel and posts ActiveFlag(true); nothing is
     * redrawn here.
     */
    public void onEvent(ButtonCount holder) {
        if (holder.getCount() == getArguments().getInt("section_number", -1)) {
            EventBus.getDefault().post(new ActiveFlag(true));
            viewState = PanelState.PLAN;
        }
    }

    /**
     * When the flag is not visible, the planning views are shown directly, whatever viewState
     * holds; both branches then refresh.
     */
    public void onEvent(VisibleFlag holder) {
        if (!holder.isVisible()) {
            storedLayout.setVisibility(View.GONE);
            planLayout.setVisibility(View.VISIBLE);
            inputWrapper.setVisibility(View.VISIBLE);
            refresh();
        } else {
            refresh();
        }
    }

    /**
     * Back handling for this section. A popped child fragment consumes the press. Otherwise PLAN
     * returns to PLACEHOLDER and posts ActiveFlag(false), and from PLACEHOLDER the activity is
     * finished.
     */
    public void onEvent(CountHolder holder) {
        if (holder.getCount() == getArguments().getInt("section_number", -1)) {
            if (!getChildFragmentManager().popBackStackImmediate()) {
                if (viewState == PanelState.PLAN) {
                    EventBus.getDefault().post(new ActiveFlag(false));
                    viewState = PanelState.PLACEHOLDER;
                } else {
                    getActivity().finish();
                }
            }
        }
    }

    /**
     * Renders the panel selected by viewState. In PLAN it also takes at most one planning step per
     * call: load one missing place detail, or call requestPlan.
     */
    @Override
    protected void filterContent() {

        if (viewState == PanelState.PLACEHOLDER) {
            // The action bar is changed only while this section is the visible tab, so a hidden
            // tab does not overwrite the bar of another tab.
            if (isVisibleSection) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(Strings.title_section2);
                ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }
            inputWrapper.setVisibility(View.GONE);
            planLayout.setVisibility(View.GONE);
            storedLayout.setVisibility(View.VISIBLE);
            loader.setLoading(false);
            // BooleanFlag is posted whether or not the section is visible; EnabledFlag is posted
            // only when it is.
            EventBus.getDefault().post(new BooleanFlag(false));
            if (isVisibleSection) {
                EventBus.getDefault().post(new EnabledFlag(false));
            }
        } else {
            LogUtils.logValues("updateView");

            if (isVisibleSection) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(Strings.title_planner_plan);
                ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            storedLayout.setVisibility(View.GONE);
            planLayout.setVisibility(View.VISIBLE);
            inputWrapper.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new BooleanFlag(true));
            if (isVisibleSection) {
                EventBus.getDefault().post(new EnabledFlag(true));
            }


            // Each side label shows, in order of preference, the current-location text, the chosen
            // place's short name, or the hint in the inactive color.
            if (mDepartureIsCurrent) {
                departureText.setText(Strings.current_location);
                departureText.setTextColor(getResources().getColor(ColorResources.text_color_dark));
            } else if (mDepartureLocation != null) {
                departureText.setText(PlaceRequests.getShortName(mDepartureLocation));
                departureText.setTextColor(getResources().getColor(ColorResources.text_color_dark));
            } else {
                departureText.setText(getResources().getString(Strings.departure_location_hint));
                departureText.setTextColor(getResources().getColor(ColorResources.text_color_dark_inactive));
            }

            if (mArrivalIsCurrent) {
                arrivalText.setText(Strings.current_location);
                arrivalText.setTextColor(getResources().getColor(ColorResources.text_color_dark));
            } else if (mArrivalLocation != null) {
                arrivalText.setText(PlaceRequests.getShortName(mArrivalLocation));
                arrivalText.setTextColor(getResources().getColor(ColorResources.text_color_dark));
            } else {
                arrivalText.setText(getResources().getString(Strings.arrival_location_hint));
                arrivalText.setTextColor(getResources().getColor(ColorResources.text_color_dark_inactive));
            }

            // Departure time wins over arrival time, and with neither set the button reads now. A
            // time today shows only its short time; any other day shows a short date and time.
            Long timeMoment = null;
            if (departureTime != null) {
                timeMoment = departureTime;
            } else if (arrivalTime != null) {
                timeMoment = arrivalTime;
            } else {
                timeButton.setText(Strings.now);
            }

            if (timeMoment != null) {
                Date date = new Date(timeMoment);
                if (DateUtils.isToday(timeMoment)) {
                    timeButton.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(date));
                } else {
                    timeButton.setText(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(date));
                }
            }

            // If a side has neither a place nor the current-location flag, only the filled side's
            // details may be fetched and no plan is sent. Otherwise both sides are usable, and
            // departure details are fetched before arrival details. With two chosen places lacking
            // details, one pass fetches the departure details, a pass after they arrive fetches
            // the arrival details, and only a pass that finds both present calls requestPlan. The
            // later else-if branches rely on this first test to know that a non-current side has a
            // place.
            if ((mDepartureLocation == null && !mDepartureIsCurrent) || (mArrivalLocation == null && !mArrivalIsCurrent)) {
                // One side is still missing; fetch details for the side that is filled in
                if (mDepartureLocation != null && mDepartureLocation.getDetails() == null) {
                    loadPlaceDetails(mDepartureLocation);
                    LogUtils.logValues("started downloading GooglePlaceDetails for mDepartureLocation");
                } else if (mArrivalLocation != null && mArrivalLocation.getDetails() == null) {
                    loadPlaceDetails(mArrivalLocation);
                    LogUtils.logValues("started downloading GooglePlaceDetails for mArrivalLocation");
                }
            } else if (!mDepartureIsCurrent && mDepartureLocation.getDetails() == null) {
                loadPlaceDetails(mDepartureLocation);
                LogUtils.logValues("started downloading GooglePlaceDetails for mDepartureLocation");
            } else if (!mArrivalIsCurrent && mArrivalLocation.getDetails() == null) {
                loadPlaceDetails(mArrivalLocation);
                LogUtils.logValues("started downloading GooglePlaceDetails for mArrivalLocation");
            } else {
                LogUtils.logValues("started downloading PlannerRequest");
                requestPlan();
            }
        }
    }

    /**
     * PlaceDetailsCallback is bound to this place, so the details are stored on the same object
     * that filterContent checked.
     */
    private void loadPlaceDetails(GooglePlace place) {
        PlaceRequests.loadPlaceDetails(
                (OrmApplication) getActivity().getApplication(),
                syncManager,
                new PlaceDetailsCallback(this, place),
                new PlaceDetailsErrorHandler(this),
                place
        );
    }

    /**
     * A request is sent only when a side's place object, a current-location flag or a time differs
     * from the last request sent, or when needsRefresh is set. Places are compared by identity and
     * times by value, null-safely. For example, an unchanged departureTime of 5000, the same
     * places and needsRefresh false send nothing.
     */
    private void requestPlan() {

        LogUtils.logValues("planRequest");

        if (requestedDeparture != mDepartureLocation
                || requestedArrival != mArrivalLocation
                || requestedDepartureIsCurrent != mDepartureIsCurrent
                || requestedArrivalIsCurrent != mArrivalIsCurrent
                || (lastDepartureTime == null ? departureTime != null : !lastDepartureTime.equals(departureTime))
                || (lastArrivalTime == null ? arrivalTime != null : !lastArrivalTime.equals(arrivalTime))
                || needsRefresh) {

            LogUtils.logValues("planRequest start");

            // Snapshot of both sides as they are now, handed to PlannerSuccessHandler with this
            // request; the fields can change before the response arrives.
            GooglePlace fromCache = mDepartureLocation;
            GooglePlace toCache = mArrivalLocation;
            boolean departureCache = mDepartureIsCurrent;
            boolean arrivalCache = mArrivalIsCurrent;

            // Coordinates go out as "lat,lng" strings under from and to.
            JsonWrapper wrapper = new JsonWrapper();
            if (mDepartureIsCurrent) {
                GoogleApiClient ApiClient = ((TravelguideApplication) getActivity().getApplication()).getApiClient();
                // A current-location side needs a connected client, the location permission and a
                // last known location; otherwise the location dialog is shown and nothing is sent.
                if (ApiClient.isConnected() && android.support.v4.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && (LocationServices.FusedLocationApi.getLastLocation(ApiClient) != null)) {
                    Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(ApiClient);
                    wrapper.accumulate("from", mLastLocation.getLatitude() + "," + mLastLocation.getLongitude());
                } else {
                    // Returning here leaves the remembered request fields unchanged, so a later
                    // pass with a usable location tries again; the loader and the result list are
                    // not reset.
                    showLocationDialog();
                    return;
                }
            } else {
                // A chosen place must have details by now, because filterContent only calls
                // requestPlan once both chosen places have them.
                wrapper.accumulate("from", mDepartureLocation.getDetails().getLat() + "," + mDepartureLocation.getDetails().getLng());
            }

            if (mArrivalIsCurrent) {
                GoogleApiClient ApiClient = ((TravelguideApplication) getActivity().getApplication()).getApiClient();
                // Same check as for the departure side. If both sides are the current location,
                // both read the same last known location.
                if (ApiClient.isConnected() && android.support.v4.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && (LocationServices.FusedLocationApi.getLastLocation(ApiClient) != null)) {
                    Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(ApiClient);
                    wrapper.accumulate("to", mLastLocation.getLatitude() + "," + mLastLocation.getLongitude());
                } else {
                    showLocationDialog();
                    return;
                }
            } else {
                wrapper.accumulate("to", mArrivalLocation.getDetails().getLat() + "," + mArrivalLocation.getDetails().getLng());
            }

            // From here on the request will be sent: previous results and the error text are
            // cleared and the loading animation starts.
            loader.setLoading(true);
            errorText.setVisibility(View.GONE);
            plannerAdapter.setLoader(loader);

            plannerAdapter.clear();
            plannerAdapter.resetLoader();
            plannerAdapter.updateEmptyView();

            // The timestamp is in whole seconds, so 90500 ms becomes 90. arriveBy is true only
            // when an arrival time is set and no departure time is; with no time at all, the
            // current clock is used.
            if (departureTime != null) {
                wrapper.accumulate("timestamp", departureTime / 1000);
                wrapper.accumulate("arriveBy", false);
            } else if (arrivalTime != null) {
                wrapper.accumulate("timestamp", arrivalTime / 1000);
                wrapper.accumulate("arriveBy", true);
            } else {
                wrapper.accumulate("timestamp", System.currentTimeMillis() / 1000);
                wrapper.accumulate("arriveBy", false);
            }

            // Modes are sent only after the options dialog has been opened and returns a
            // selection; otherwise the request carries no mode field.
            if (optionsDialog != null && optionsDialog.getSelectedOptions() != null) {
                wrapper.accumulate("mode", ModalityMapper.joinModalityCodes(getResources(), optionsDialog.getSelectedOptions()));
            }

            // The inputs are recorded before sending, so repeated refreshes while the response is
            // pending do not send the same request again.
            requestedDeparture = mDepartureLocation;
            requestedArrival = mArrivalLocation;
            requestedDepartureIsCurrent = mDepartureIsCurrent;
            requestedArrivalIsCurrent = mArrivalIsCurrent;
            lastDepartureTime = departureTime;
            lastArrivalTime = arrivalTime;
            needsRefresh = false;

            // Fixed limits are added last. The JSON is then sent as a PlannerRequest mutation
            // through the sync service, with PlannerSuccessHandler and PlannerErrorHandler
            // receiving the outcome.
            wrapper.accumulate("maxWalkingDistance", 500);
            wrapper.accumulate("numItineraries", 5);
            wrapper.accumulate("optimize", "QUICK");

            // Execute sync service
            SyncManager.initSyncService((OrmApplication) getActivity().getApplication(), syncManager, new SyncTask(
                    getActivity(),
                    SyncManager.newMutation(0L, 0L, PlannerRequest.class, false, wrapper.getJson(), null),
                    new PlannerSuccessHandler(this, fromCache, toCache, departureCache, arrivalCache),
                    new PlannerErrorHandler(this),
                    123432421,
                    10));

            LogUtils.logValues("planRequest started");
        }
    }

    /**
     * Only one dialog at a time is shown, and only for the visible tab. Without the fine-location
     * permission, the dialog offers to request it. With the permission granted, it reports that no
     * location is available and offers the settings screen, a retry or cancel.
     */
    private void showLocationDialog() {
        if (locationDialog == null && isVisibleSection) {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                locationDialog = new AlertDialog.Builder(getActivity())
                        .setMessage(Strings.location_permission_text)
                        .setTitle(Strings.error_no_location_enabled_title)
                        .setCancelable(false)
                        .setPositiveButton(Strings.allow_permission, new PermissionRequestListener(this))
                        .setNegativeButton(Strings.cancel, new DialogDismissListener(this))
                        .create();
                locationDialog.show();
            } else {
                locationDialog = new AlertDialog.Builder(getActivity())
                        .setMessage(Strings.error_no_location_enabled)
                        .setTitle(Strings.error_no_location_enabled_title)
                        .setCancelable(false)
                        .setPositiveButton(Strings.show_settings, new LocationSettingsListener(this))
                        .setNeutralButton(Strings.retry, new RetryListener(this))
                        .setNegativeButton(Strings.cancel, new DismissListener(this))
                        .create();
                locationDialog.show();
            }
        }
    }

    /**
     * A tap in the stored list. If the last leg ends after now, the itinerary opens in the detail
     * screen, marked as a favorite. Otherwise the endpoints and current-location flags of its
     * request are copied into the planner, which switches to PLAN with needsRefresh set, so a
     * fresh plan is sent even for places planned before. The chosen times stay as they were.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Itinerary itinerary = (Itinerary) parent.getAdapter().getItem(position);
        int endTimeIndex = ((Itinerary) parent.getAdapter().getItem(position)).getLegs().size() - 1;
        TripLeg leg = (TripLeg) ((Itinerary) parent.getAdapter().getItem(position)).getLegs().get(endTimeIndex);
        long planTime = leg.getEndTime(); // end time of the last leg
        if (planTime > Calendar.getInstance().getTimeInMillis()) {
            Intent intent = new Intent(getActivity(), ItineraryDetailActivity.class); // go to itinerary detail
            intent.putExtra("extra_favorite", true);
            intent.putExtra("extra_itinerary", (Itinerary) parent.getAdapter().getItem(position));
            startActivity(intent);
        } else {
            mDepartureIsCurrent = itinerary.getPlannerRequest().isDepartureIsCurrentLocation();
            mArrivalIsCurrent = itinerary.getPlannerRequest().isArrivalIsCurrentLocation();
            mDepartureLocation = itinerary.getPlannerRequest().getFrom();
            mArrivalLocation = itinerary.getPlannerRequest().getTo();
            needsRefresh = true;
            EventBus.getDefault().post(new ActiveFlag(true));
            viewState = PanelState.PLAN;
        }
    }

    /**
     * A tap on a planner result opens that result's details without the favorite flag.
     */
    @Override
    public void onItemClick2(View view, List<Itinerary> itineraries, int position) {
        Intent intent = new Intent(getActivity(), ItineraryDetailActivity.class);
        intent.putExtra("extra_itinerary", itineraries.get(position));
        startActivity(intent);
    }

    /**
     * A long press asks for confirmation before deleting; returning true consumes the press, so no
     * item click follows. Without an activity nothing is shown and false is returned.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Event for handling long click
        // Confirmation dialog for deleting the itinerary
        if (getActivity() != null) {
            final Itinerary itinerary = storedAdapter.getItemAt(position);

            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(Strings.delete_itinerary_title)
                    .setMessage(Strings.delete_itinerary_message)
                    .setPositiveButton(Strings.yes, new DeleteItineraryListener(this, itinerary))
                    .setNegativeButton(Strings.no, null)
                    .create();
            dialog.show();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == timeButton) {
            // The time dialog starts from the current times and reports back through
            // TimeSelectionHandler.
            DateTimeChooseDialog dialog = new DateTimeChooseDialog();
            dialog.setDepartureTime(departureTime);
            dialog.setArrivalTime(arrivalTime);
            dialog.setListener(new TimeSelectionHandler(this));
            dialog.show(getFragmentManager(), "PlannerTimeChooseDialog");
        } else if (v == optionsButton) {
            // The options dialog is created once and reused so that its selection persists, and
            // isAdded stops it from being shown twice. Opening it sets needsRefresh even if
            // nothing is changed.
            if (optionsDialog == null) {
                optionsDialog = new PlannerOptionsDialog();
                optionsDialog.setListener(new OptionsHandler(this));
            }
            if (!optionsDialog.isAdded()) {
                optionsDialog.show(getFragmentManager(), "PlannerOptionsDialog");
            }
            needsRefresh = true;
        } else if (v == departureText || v == arrivalText) {
            // Request code 1 ties the answer to onActivityResult. The extras tell the picker which
            // side is being edited and pass the label text currently shown.
            Intent intent = new Intent(getActivity(), LocationChooseActivity.class);
            intent.putExtra("extra_departure_location", v == departureText);
            intent.putExtra("extra_filled_in_location", ((TextView) v).getText());
            startActivityForResult(intent, 1);
        } else if (v == flipImage) {
            LogUtils.logValues("switch Locations");
            switchLocations();
        } else if (v == errorText) {
            // Tapping the error text forces the same request to be sent again.
            needsRefresh = true;
            errorText.setVisibility(View.GONE);
            refresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result's extra_departure_location selects the side, and when it is absent the
        // arrival side is updated. Choosing the current location clears that side's place, and
        // choosing a place clears its current-location flag. Old results are cleared before the
        // refresh.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data.getBooleanExtra("extra_departure_location", false)) {
                if (data.getBooleanExtra("RESULT_CURRENT_LOCATION", false)) {
                    mDepartureLocation = null;
                    mDepartureIsCurrent = true;
                } else {
                    mDepartureLocation = data.getParcelableExtra("RESULT_LOCATION");
                    mDepartureIsCurrent = false;
                }
                plannerAdapter.clear();
                plannerAdapter.resetLoader();
                errorText.setVisibility(View.GONE);
                plannerAdapter.setLoader(loader);
            } else {
                if (data.getBooleanExtra("RESULT_CURRENT_LOCATION", false)) {
                    mArrivalLocation = null;
                    mArrivalIsCurrent = true;
                } else {
                    mArrivalLocation = data.getParcelableExtra("RESULT_LOCATION");
                    mArrivalIsCurrent = false;
                }
                plannerAdapter.clear();
                plannerAdapter.resetLoader();
                errorText.setVisibility(View.GONE);
                plannerAdapter.setLoader(loader);
            }
            refresh();
        }
    }

    /**
     * Swaps each side's place and current-location flag as a pair. Because requestPlan compares
     * each side, swapping two differing sides counts as a change and leads to a new request.
     */
    private void switchLocations() {
        boolean cacheDepartureIsCurrent = mDepartureIsCurrent;
        GooglePlace cacheDepartureLocation = mDepartureLocation;

        mDepartureIsCurrent = mArrivalIsCurrent;
        mDepartureLocation = mArrivalLocation;
        mArrivalIsCurrent = cacheDepartureIsCurrent;
        mArrivalLocation = cacheDepartureLocation;

        refresh();

        LogUtils.logValues("switchLocations done");
    }

    @Override
    public Loader<Result> onCreateLoader(int id, Bundle args) {
        // Queries all stored itineraries with the same relation path that DeleteItineraryTask
        // uses.
        return new ListLoader<Itinerary>(getActivity(), Itinerary.class, "mPlannerRequest(mFrom,mTo),mLegs(mIntermediateStops)");
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        loadItineraries(loader, (Result) data);
    }

    /**
     * Sorts the loaded list in place, latest last-leg end first, before handing it to the
     * stored-list adapter.
     */
    public void loadItineraries(Loader<Result> loader, Result result) {
        itineraries = (List<Itinerary>) result.getValue();

        Collections.sort(itineraries, new ItineraryComparator(this));

        storedAdapter.replaceItems(itineraries);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }
}
