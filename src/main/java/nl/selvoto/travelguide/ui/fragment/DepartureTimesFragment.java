/*
 * Shows a sticky-header list that mixes nearby stations and stops, a weather item and one
 * departure item per subscription, and swaps the loading, download-error and location-error views
 * around it. filterContent picks the subscriptions, either from the synced user held as a sticky
 * SyncUserHolder event or from the application store, then starts the nearby-stops and
 * subscription downloads. updateList rebuilds the adapter once those downloads have settled.
 * onResume sets up the connection callbacks, timer and EventBus registration that filterContent
 * and the onEvent handlers rely on, and onPause tears them down. Long-pressing an item removes its
 * subscription, either through a server request or from local storage.
 */
package nl.selvoto.travelguide.ui.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.nortavel.ormprovider.query.Dao;
import me.nortavel.ormsync.OrmApplication;
import me.nortavel.ormsync.controller.TaskQueue;
import me.nortavel.ormsync.model.OrmObject;

import nl.selvoto.travelguide.ColorResources;
import nl.selvoto.travelguide.DimensionResources;
import nl.selvoto.travelguide.IntegerResources;
import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.Strings;
import nl.selvoto.travelguide.TravelguideApplication;
import nl.selvoto.travelguide.adapter.StickyMixedAdapter;
import nl.selvoto.travelguide.data2.BooleanFlag;
import nl.selvoto.travelguide.data2.ButtonCount;
import nl.selvoto.travelguide.data2.CheckedFlag;
import nl.selvoto.travelguide.data2.CountHolder;
import nl.selvoto.travelguide.data2.FirstLoadEvent;
import nl.selvoto.travelguide.data2.IndexHolder;
import nl.selvoto.travelguide.data2.LocationChangedEvent;
import nl.selvoto.travelguide.data2.RefreshRequestEvent;
import nl.selvoto.travelguide.data2.SelectedFlag;
import nl.selvoto.travelguide.data2.SubscriptionHolder;
import nl.selvoto.travelguide.data2.SyncUserHolder;
import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.model.Station;
import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.model.Subscription;
import nl.selvoto.travelguide.model.location.RouteInfo;
import nl.selvoto.travelguide.ui.activity.DepartureTimesChooseActivity;
import nl.selvoto.travelguide.ui.activity.RouteDirectionStopDetailActivity;
import nl.selvoto.travelguide.ui.activity.StopDetailActivity;
import nl.selvoto.travelguide.ui.activity.TabbedActivity;
import nl.selvoto.travelguide.ui.view.CircleAnimatorView;
import nl.selvoto.travelguide.util.ActivityClassFinder;
import nl.selvoto.travelguide.util.ScreenUtils;
import nl.selvoto.travelguide.util.SubscriptionRequests;
import nl.selvoto.travelguide.util.TimedHandler;
import nl.selvoto.travelguide.util.resource.NearbyStopsResource;
import nl.selvoto.travelguide.util.resource.RouteDirectionResource;
import nl.selvoto.travelguide.util.resource.StationResource;
import nl.selvoto.travelguide.util.resource.StopResource;
import nl.selvoto.travelguide.util.resource.SubscriptionResource;
import nl.selvoto.travelguide.util.resource.WeatherResource;

import de.greenrobot.event.EventBus;

import org.apache.commons.collections4.CollectionUtils;

import roboguice.inject.InjectView;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class DepartureTimesFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    @InjectView(value = android.R.id.list)
    StickyListHeadersListView listView;
    @InjectView(tag = "llPlaceholder")
    LinearLayout placeholderLayout;
    @InjectView(tag = "txtvDownloadError")
    TextView downloadErrorText;
    @InjectView(tag = "llNoLocationError")
    LinearLayout noLocationErrorLayout;
    @InjectView(tag = "txtvNearbyLocationAccess")
    TextView nearbyLocationAccessText;
    @InjectView(tag = "btnNoLocationError")
    Button noLocationErrorButton;
    @InjectView(tag = "imgvPlaceholder")
    ImageView placeholderImage;
    @InjectView(tag = "vwAnimator")
    CircleAnimatorView animatorView;
    @InjectView(tag = "pbLoading")
    ProgressBar loadingProgress;
    private StickyMixedAdapter adapter;
    private TaskQueue dataManager;
    private TimedHandler locationTimer;
    /**
     * Set when a SubscriptionHolder event carries a subscription and cleared at the start of each
     * updateList; a refresh RefreshRequestEvent clears the list only while it is set.
     */
    private boolean needsRefresh;
    /**
     * Downloads for the current subscriptions, in subscription order. This is null until
     * refreshSubscriptions first runs, and each run replaces it as a whole.
     */
    List<SubscriptionResource> subscriptionDownloads;
    /**
     * Non-null only between onResume and onPause; filterContent does nothing while it is null.
     */
    private com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks connectionCallbacks;
    private List<RouteInfo> dismissedObjects = new ArrayList<>();
    private List<RouteDirection> dismissedRoutes = new ArrayList<>();
    /**
     * True until a SyncUserHolder with subscriptions or a FirstLoadEvent arrives; while it is true
     * and no user is synced, filterContent does not fall back to the stored subscriptions.
     */
    private boolean firstLoad = true;
    /**
     * Both downloaders are created once per fragment instance, so onCreate attaches their
     * listeners once and later loads reuse them.
     */
    private WeatherResource weatherDownloader = new WeatherResource();
    private NearbyStopsResource nearbyStopsDownloader = new NearbyStopsResource();

    /**
     * The section number stored here is compared by the CountHolder, IndexHolder and ButtonCount
     * handlers, which read it with a default of -1.
     */
    public static DepartureTimesFragment newInstance(int mSection) {
        DepartureTimesFragment instance = new DepartureTimesFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", mSection);
        instance.setArguments(args);
        return instance;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        setHasOptionsMenu(true);
        return inflater.inflate(Layout.fragment_departure_times, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        weatherDownloader.addListener(new RefreshCallback(this));
        nearbyStopsDownloader.addListener(new RefreshCallback(this));
    }

    @Override
    protected void setupViews() {
        // Changing the height on the existing params does not lay the view out again by itself;
        // passing the params back to setLayoutParams applies the new height.
        placeholderImage.getLayoutParams().height = ScreenUtils.getPlaceholderHeight(getActivity());
        placeholderImage.setLayoutParams(placeholderImage.getLayoutParams());

        adapter = new StickyMixedAdapter();
        listView.setDivider(getResources().getDrawable(ColorResources.header_bg_shadow));
        listView.setAdapter(adapter);
        // The progress bar is the first empty view, so a fresh list shows loading until updateList
        // or an error path swaps it.
        listView.setEmptyView(loadingProgress);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);


        downloadErrorText.setOnClickListener(this);
        noLocationErrorButton.setOnClickListener(this);
    }

    final void downloadWeatherData() {
        weatherDownloader.load(getActivity(), dataManager);
        Log.i(DepartureTimesFragment.class.getSimpleName(), "downloadWeatherData Started download");
    }

    private void refreshNearbyStops() {
        nearbyStopsDownloader.load(getActivity(), dataManager);
        Log.i(DepartureTimesFragment.class.getSimpleName(), "refreshNearbyStops Started download");
    }

    private void refreshSubscriptions(List<Subscription> subscriptions) {
        // Every previous download is cancelled first. The downloads that match a current
        // subscription are then reloaded, and the rest are dropped when the list is replaced.
        List<SubscriptionResource> downloads = new ArrayList<>();
        SubscriptionResource dl;

        if (subscriptionDownloads != null) {
            for (SubscriptionResource rl : subscriptionDownloads) {
                rl.cancel();
            }
        }

        for (Subscription sub : subscriptions) {
            // CollectionUtils.find returns null for a null collection, so on the first run every
            // subscription gets a new resource.
            dl = CollectionUtils.find(subscriptionDownloads, new SubscriptionFilter(this, sub));

            if (dl == null) {
                // The resource type follows the subscription's ids. A direction id plus a stop id
                // gives a route-direction download. Otherwise a stop id containing "cluster" or
                // "stoparea" gives a station download, and any other stop id gives a stop
                // download. For example, a stop id with "stoparea" and no direction id yields a
                // StationResource. A subscription without a stop id throws, after the old
                // downloads were already cancelled and before subscriptionDownloads is replaced.
                if (sub.getDirectionId() != null && sub.getStopId() != null) {
                    dl = new RouteDirectionResource(sub);
                } else if (sub.getStopId() != null && (sub.getStopId().contains("cluster") || sub.getStopId().contains("stoparea"))) {
                    dl = new StationResource(sub);
                } else if (sub.getStopId() != null) {
                    dl = new StopResource(sub);
                } else {
                    throw new NullPointerException("subscription.getStopId() is null");
                }

                // Only new resources get a listener here; reused ones already have one.
                dl.addListener(new RefreshCallback(this));
            }

            dl.load(getActivity(), dataManager);
            downloads.add(dl);
            Log.i(DepartureTimesFragment.class.getSimpleName(), "refreshSubscriptions Started download");
        }

        subscriptionDownloads = downloads;
    }

    final void onDownloadFinished() {
        Log.i(DepartureTimesFragment.class.getSimpleName(), "Finished download");
        // A callback can arrive after the fragment is detached; without an activity there is
        // nothing to update.
        if (getActivity() == null) {
            return;
        }
        // When the list already has items, any call here goes straight to updateList; otherwise
        // the checks below decide whether updateList runs.
        if (adapter.getItems().size() != 0) {
            updateList();
            return;
        }

        if (subscriptionDownloads == null) {
            return;
        }

        boolean stopsFinished = true;
        for (SubscriptionResource dl : subscriptionDownloads) {
            if (!dl.isLoading()) {
                stopsFinished = false;
                break;
            }
        }

        if (stopsFinished && nearbyStopsDownloader.isLoading() && weatherDownloader.isLoading()) {
            updateList();
        }
    }

    @Override
    protected void loadData() {
        // The host activity must be a TabbedActivity, otherwise the cast throws a
        // ClassCastException. The sync manager stored here is passed to every load call in this
        // class.
        dataManager = ((TabbedActivity) getActivity()).getSyncManager();
    }

    @Override
    protected void filterContent() {
        // Nothing runs unless the API client's isConnected() is true and connection callbacks exist, which
        // holds only between onResume and onPause.
        if (!((TravelguideApplication) getActivity().getApplication()).getApiClient().isConnected() || connectionCallbacks == null) {
            return;
        }

        noLocationErrorLayout.setVisibility(View.GONE);
        downloadErrorText.setVisibility(View.GONE);
        listView.setEmptyView(loadingProgress);
        adapter.notifyDataSetChanged();

        List<Subscription> subscriptions;
        // With no synced user, the first load waits by returning and later loads use the
        // application store. With a synced user, that user's subscription list is used, and a null
        // list means nothing is loaded yet.
        if (EventBus.getDefault().getStickyEvent(SyncUserHolder.class) == null || EventBus.getDefault().getStickyEvent(SyncUserHolder.class).getUser() == null) {
            if (firstLoad) {
                return;
            } else {
                subscriptions = ((TravelguideApplication) getActivity().getApplication()).getStore().getSubscriptions();
            }
        }

        else {
            if (EventBus.getDefault().getStickyEvent(SyncUserHolder.class).getUser().getSubscriptions() == null) {
                return;
            } else {
                subscriptions = EventBus.getDefault().getStickyEvent(SyncUserHolder.class).getUser().getSubscriptions();
            }
        }

        // Weather is not reloaded here; it loads through downloadWeatherData or a location change.
        refreshNearbyStops();
        refreshSubscriptions(subscriptions);
        // updateList runs right away so the views switch to the state of the downloads just
        // started.
        updateList();
    }

    final void updateList() {
        if (getActivity() == null) {
            return;
        }
        
        // needsRefresh is cleared on every call that gets past the activity check, including calls
        // that end in an error view.
        needsRefresh = false;
        // isAllDownloaded stays true only when every subscription download reports isLoaded, and
        // isFinished only when every one reports isLoading. With no subscriptions both stay true.
        boolean isAllDownloaded = true;
        boolean isFinished = true;

        for (SubscriptionResource res : subscriptionDownloads) {
            if (!res.isLoaded()) {
                isAllDownloaded = false;
                break;
            }
        }

        for (SubscriptionResource res : subscriptionDownloads) {
            if (!res.isLoading()) {
                isFinished = false;
                break;
            }
        }

        // Shows the location error when the API client check fails, the fine location permission
        // is missing or the location call returns null. Without the fine location permission, the
        // button asks for it; with it, the button opens location settings.
        if (!((TravelguideApplication) getActivity().getApplication()).getApiClient().isConnected()
                || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || com.google.android.gms.location.LocationServices.FusedLocationApi.getLastLocation(((TravelguideApplication) getActivity()
                .getApplication()).getApiClient()) == null) {
            loadingProgress.setVisibility(View.GONE);
            downloadErrorText.setVisibility(View.GONE);
            noLocationErrorLayout.setVisibility(View.GONE);

            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                nearbyLocationAccessText.setText(Strings.location_permission_text);
                noLocationErrorButton.setText(Strings.allow_permission);
            } else {
                nearbyLocationAccessText.setText(Strings.location_error_touch_to_retry);
                noLocationErrorButton.setText(Strings.location_settings);
            }
            // location not found error
            listView.setEmptyView(noLocationErrorLayout);
            return;
        }

        // The list or an error view is shown only when the subscription check passes and the
        // nearby-stops and weather downloaders are each loading or loaded; anything else falls
        // through to the loading view at the end.
        if ((isFinished || isAllDownloaded) && (nearbyStopsDownloader.isLoading() || nearbyStopsDownloader.isLoaded()) && (weatherDownloader.isLoading() || weatherDownloader
                .isLoaded())) {

            // The adapter's backing list is rebuilt in place in this order: stations, stops, the
            // weather value if any, then one value per subscription download. Null entries are
            // then removed and the list is sorted with WeatherInfoComparator, so the final order
            // does not depend on the insertion order.
            if (nearbyStopsDownloader.isLoaded() && weatherDownloader.isLoaded()) {
                // Captured before the clear, so the slide-in animation only plays when the list
                // goes from empty to non-empty.
                boolean animate = adapter.getItems().size() == 0;

                List list = adapter.getItems();
                list.clear();
                list.addAll(nearbyStopsDownloader.getStations());
                list.addAll(nearbyStopsDownloader.getStops());
                if (weatherDownloader.getValue() != null) {
                    list.add(weatherDownloader.getValue());
                }
                for (SubscriptionResource dl : subscriptionDownloads) {
                    list.add((OrmObject) dl.getValue());
                }

                CollectionUtils.filter(list, new NonNullObjectFilter(this));
                EventBus.getDefault().postSticky(new CheckedFlag(false));
                Collections.sort(list, new WeatherInfoComparator(this));
                if (animate && adapter.getItems().size() > 0) {
                    // Example: with an item height of 80 px, the list starts 40 px lower and fully
                    // transparent, then eases up into place over the configured duration.
                    listView.setTranslationY(getResources().getDimensionPixelSize(DimensionResources.size_list_item_stop_search_height) / 2);
                    listView.setAlpha(0);
                    listView.animate()
                            .alpha(1)
                            .translationY(0)
                            .setInterpolator(new DecelerateInterpolator())
                            .setDuration(getResources().getInteger(IntegerResources.animation_list_in))
                            .start();
                }
                adapter.notifyDataSetChanged();

            } else {

                // Here at least one of nearby stops or weather is not loaded. The retry text names
                // nearby locations when those are missing and shows a general download error
                // otherwise; tapping it goes to onClick.
                loadingProgress.setVisibility(View.GONE);
                placeholderLayout.setVisibility(View.GONE);
                noLocationErrorLayout.setVisibility(View.GONE);


                if (!nearbyStopsDownloader.isLoaded()) {
                    downloadErrorText.setText(Strings.no_nearby_locations_error_touch_to_retry);
                } else {
                    downloadErrorText.setText(Strings.download_error_touch_to_retry);
                }
                listView.setEmptyView(downloadErrorText);
            }

        } else {
            // Downloads are still running, so the progress bar stays as the empty view.
            placeholderLayout.setVisibility(View.GONE);
            noLocationErrorLayout.setVisibility(View.GONE);
            listView.setEmptyView(loadingProgress);
        }
    }

    @Override
    public void onResume() {
        ((TravelguideApplication) getActivity().getApplication()).addListener(this);
        super.onResume();
        connectionCallbacks = new MapConnectionCallbacks(this);
        ((TravelguideApplication) getActivity().getApplication()).addConnectionCallbacks(connectionCallbacks);
        // A new timer is created on each resume and cancelled in onPause.
        locationTimer = new TimedHandler(this, 60 * 1000);
        // registerSticky delivers the latest sticky events right away, so a SyncUserHolder that
        // was already posted reaches onEvent during onResume, after connectionCallbacks has been
        // set.
        EventBus.getDefault().registerSticky(this);

        // If a ButtonCount event left the animator visible, the animation plays backwards and a
        // sticky CheckedFlag(true) is posted.
        if (animatorView.getVisibility() == View.VISIBLE) {
            animatorView.reverseAnimation().addListener(new ReverseAnimationListener(this));
            EventBus.getDefault().postSticky(new CheckedFlag(true));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        locationTimer.cancel();
        ((TravelguideApplication) getActivity().getApplication()).removeListener(this);
        ((TravelguideApplication) getActivity().getApplication()).removeConnectionCallbacks(connectionCallbacks);
        connectionCallbacks = null;
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(LocationChangedEvent event) {
        // distanceTo returns metres, so only a move of more than 500 m from the location of the
        // last nearby search reloads nearby stops and weather. For example, 650 m reloads and 300
        // m does not. Events are ignored until a nearby search has a location.
        if (nearbyStopsDownloader.getLocation() != null && event.location.distanceTo(nearbyStopsDownloader.getLocation()) > 500) {
            if (getActivity() == null) {
                return;
            }
            nearbyStopsDownloader.load(getActivity(), dataManager);
            weatherDownloader.load(getActivity(), dataManager);
        }
    }

    public void onEvent(CountHolder event) {
        // The handlers below act only when the event's number equals this fragment's section
        // argument.
        if (event.getCount() == getArguments().getInt("section_number", -1)) {
            getActivity().finish();
        }
    }

    public void onEvent(IndexHolder event) {
        if (event.getIndex() == getArguments().getInt("section_number", -1)) {
            EventBus.getDefault().post(new BooleanFlag(false));
            ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    public void onEvent(ButtonCount event) {
        if (event.getCount() == getArguments().getInt("section_number", -1)) {
            EventBus.getDefault().post(new SelectedFlag(true));
            animatorView.setVisibility(View.VISIBLE);
            animatorView.startAnimation();
        }
    }

    public void onEvent(SubscriptionHolder event) {
        if (event.getSubscription() != null) {
            // This only marks the list stale; the clear happens on a later refresh
            // RefreshRequestEvent.
            needsRefresh = true;
        }
    }

    public void onEvent(RefreshRequestEvent event) {
        // A non-refresh request opens the chooser screen. A refresh request clears the list and
        // shows loading only if a subscription changed since the last updateList.
        if (!event.isRefresh()) {
            startActivity(new Intent(getActivity(), DepartureTimesChooseActivity.class));
        } else if (needsRefresh) {
            adapter.clear();
            loadingProgress.setVisibility(View.GONE);
            noLocationErrorLayout.setVisibility(View.GONE);
            downloadErrorText.setVisibility(View.GONE);
            listView.setEmptyView(loadingProgress);
        }
    }

    public void onEvent(SyncUserHolder event) {
        // A user with a subscription list ends the first-load wait and triggers a refresh; other
        // users are ignored.
        if (event.getUser() != null && event.getUser().getSubscriptions() != null) {
            firstLoad = false;
            refresh();
        }
    }

    public void onEvent(FirstLoadEvent event) {
        // Guarded by firstLoad, so it triggers a refresh only if no earlier FirstLoadEvent or
        // qualifying SyncUserHolder has ended the wait.
        if (firstLoad) {
            firstLoad = false;
            refresh();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (getActivity() == null) {
            return;
        }
        OrmObject info = adapter.getItemAt(position);
        // Stations and stops open the detail screen class chosen by ActivityClassFinder. A route
        // direction opens its stop detail, passing the stop under two extra keys, and does nothing
        // when it has no stop.
        if (info instanceof Station || info instanceof Stop) {
            Intent overviewIntent = new Intent(getActivity(), ActivityClassFinder.findActivityClass(getContext(), StopDetailActivity.class));
            overviewIntent.putExtra("extra_stop_view_model", info);
            startActivity(overviewIntent);
        } else if (info instanceof RouteDirection) {
            RouteDirection routeDirection = (RouteDirection) info;
            if (routeDirection.getStop() != null) {
                Intent stopIntent = new Intent(getActivity(), RouteDirectionStopDetailActivity.class);
                stopIntent.putExtra("extra_stop", routeDirection.getStop());
                stopIntent.putExtra("extra_route_direction", routeDirection);
                stopIntent.putExtra("extra_route_direction_stop", routeDirection.getStop());
                startActivity(stopIntent);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (getActivity() == null) {
            return false;
        }
        final OrmObject item = adapter.getItemAt(position);

        // RouteDirection is tested before RouteInfo, so an item that is both gets the direction
        // delete listener. Other items get no dialog, but the long press is still consumed by
        // returning true.
        if (item instanceof RouteDirection) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(Strings.delete_object_title)
                    .setMessage(Strings.delete_object_message)
                    .setPositiveButton(Strings.yes, new RouteDirectionDeleteClickListener(this, item))
                    .setNegativeButton(Strings.no, null)
                    .create()
                    .show();
        } else if (item instanceof RouteInfo) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(Strings.delete_object_title)
                    .setMessage(Strings.delete_object_message)
                    .setPositiveButton(Strings.yes, new StopDeleteClickListener(this, item))
                    .setNegativeButton(Strings.no, null)
                    .create().show();
        }
        return true;
    }

    void removeDirection(RouteDirection routeDirection) {
        // With a synced user, the matching subscription in the user's list is deleted through
        // downloadSubscription, and a refresh runs instead if none matches. Without a user, the
        // matching entry is removed from the local store and deleted from the database through a
        // Dao. Either way updateList runs and the route is added to dismissedRoutes.
        if (EventBus.getDefault().getStickyEvent(SyncUserHolder.class) != null && EventBus.getDefault().getStickyEvent(SyncUserHolder.class).getUser() != null) {
            Subscription subscription = null;
            if (EventBus.getDefault().getStickyEvent(SyncUserHolder.class).getUser().getSubscriptions() != null) {
                subscription = CollectionUtils.find(EventBus.getDefault().getStickyEvent(SyncUserHolder.class).getUser()
                        .getSubscriptions(), new RouteDirectionMatchFilter(this, routeDirection));

                // CollectionUtils.filter edits subscriptionDownloads in place, keeping only the
                // downloads the predicate accepts; it runs even when no subscription was found.
                CollectionUtils.filter(subscriptionDownloads, new SubscriptionMismatchFilterGamma(this, subscription));
            }

            if (subscription == null) {
                refresh();
                getActivity().setProgressBarIndeterminateVisibility(Boolean.FALSE);
            } else {
                downloadSubscription(subscription);
            }

            updateList();
        } else {
            Subscription subscription = CollectionUtils.find(((TravelguideApplication) getActivity().getApplication()).getStore().getSubscriptions(),
                    new RouteDirectionSubscriptionFilter(this, routeDirection));

            if (subscription != null) {
                CollectionUtils.filter(subscriptionDownloads, new SubscriptionMismatchFilter(this, subscription));
                ((TravelguideApplication) getActivity().getApplication()).getStore().getSubscriptions().remove(subscription);

                Dao<Subscription> dao = new Dao<>(getActivity(), Subscription.class);
                dao.delete(subscription);
            }

            updateList();
        }

        dismissedRoutes.add(routeDirection);
    }

    /**
     * Same flow as removeDirection, applied to stops and stations.
     */
    void removeStop(RouteInfo routeInfo) {
        // Takes the same two paths as removeDirection, using stop and station filters, and records
        // the item in dismissedObjects.
        if (EventBus.getDefault().getStickyEvent(SyncUserHolder.class) != null && EventBus.getDefault().getStickyEvent(SyncUserHolder.class).getUser() != null) {
            Subscription subscription = null;
            if (EventBus.getDefault().getStickyEvent(SyncUserHolder.class).getUser().getSubscriptions() != null) {
                subscription = CollectionUtils.find(EventBus.getDefault().getStickyEvent(SyncUserHolder.class).getUser()
                        .getSubscriptions(), new StopOrStationSubscriptionFilter(this, routeInfo));
                CollectionUtils.filter(subscriptionDownloads, new SubscriptionMismatchFilterAlt(this, subscription));
            }

            if (subscription == null) {
                refresh();
            } else {
                downloadSubscription(subscription);
            }

            updateList();
        } else {
            Subscription subscription = CollectionUtils.find(((TravelguideApplication) getActivity().getApplication()).getStore().getSubscriptions(),
                    new StationOrStopSubscriptionFilter(this, routeInfo));
            if (subscription != null && getActivity() != null) {
                CollectionUtils.filter(subscriptionDownloads, new SubscriptionMismatchFilterBeta(this, subscription));
                ((TravelguideApplication) getActivity().getApplication()).getStore().getSubscriptions().remove(subscription);

                Dao<Subscription> dao = new Dao<>(getActivity(), Subscription.class);
                dao.delete(subscription);
            }

            updateList();
        }

        dismissedObjects.add(routeInfo);
    }

    private void downloadSubscription(Subscription subscription) {
        // Sends a delete request for the subscription through SubscriptionRequests with the sync
        // manager; DeleteSubscriptionSuccessCallback and DeleteFailedCallback receive the result.
        SubscriptionRequests.deleteSubscription((OrmApplication) getActivity().getApplication(),
                dataManager,
                new DeleteSubscriptionSuccessCallback(this, subscription),
                new DeleteFailedCallback(this), subscription);
    }

    @Override
    public void onClick(View v) {
        // Tapping the retry text refreshes and swaps the empty view back to the progress bar.
        if (v == downloadErrorText) {
            refresh();
            downloadErrorText.setVisibility(View.GONE);
            noLocationErrorLayout.setVisibility(View.GONE);
            listView.setEmptyView(loadingProgress);
        } else if (v == noLocationErrorButton) {
            // This matches the labels set in updateList: without fine location permission the
            // button requests it with request code 10, and otherwise it opens the system location
            // settings.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 10);
            } else {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        }
    }
}
