/*
 * Starts TabbedActivity against the server rule and checks the main screen end to end: tabs and
 * their titles, the location permission screen, the departures list of favourites, weather and
 * nearby stations, long-press removal, the account tab, location events on the EventBus and the
 * device registration. start() grants permission and feeds a location before building the
 * activity. departures() waits with StartApp.settle until the list has rows. The other helpers
 * read rows, find favourites and search the recorded calls. The controller field is shared so
 * tearDown can close whatever activity a test left open.
 */
package nl.selvoto.travelguide;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import me.nortavel.ormprovider.query.Dao;
import nl.selvoto.travelguide.adapter.StickyMixedAdapter;
import nl.selvoto.travelguide.data2.LocationChangedEvent;
import nl.selvoto.travelguide.data2.SyncUserHolder;
import nl.selvoto.travelguide.model.DepartureTime;
import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.model.Station;
import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.model.Subscription;
import nl.selvoto.travelguide.start.StartApp;
import nl.selvoto.travelguide.ui.activity.RequestLocationPermissionActivity;
import nl.selvoto.travelguide.ui.activity.StopsTestSupport;
import nl.selvoto.travelguide.ui.activity.TabbedActivity;
import nl.selvoto.travelguide.ui.view.HeaderFrameLayout;
import nl.selvoto.travelguide.veolia.model.VeoliaSyncUser;
import nl.selvoto.veolia.R;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen as the app joins it: start, the permission screen, the departures and account
 * Tabs, location updates and the device registration, against the server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule
    public final StartApp.Server server = new StartApp.Server();
    /**
     * Tests that close the activity themselves set this to null so tearDown skips it.
     */
    private ActivityController<TabbedActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private TabbedActivity start(boolean allowLocation) {
        if (allowLocation) {
            // Permission and a location fix are in place before the activity is built, so its
            // first start sees both.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            StartApp.feedLocation(52.3791, 4.9003);
        }
        controller = Robolectric.buildActivity(TabbedActivity.class).setup();
        return controller.get();
    }

    private StickyListHeadersListView departures(TabbedActivity activity) throws Exception {
        final StickyListHeadersListView list = (StickyListHeadersListView) activity.findViewById(android.R.id.list);
        StartApp.settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the adapter reports at least one row; rows load asynchronously from
                // the server.
                return list.getAdapter().getCount() > 0;
            }
        });
        return list;
    }

    private static List<String> rows(StickyListHeadersListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row view is made through the adapter with the wrapped ListView as parent; the
            // tests split these texts on " | ".
            rows.add(StartApp.texts(adapter.getView(i, null, list.getWrappedList())));
        }
        return rows;
    }

    /**
     * The position of the stop with the given id in the list, or -1.
     */
    private static int favourite(StickyListHeadersListView list, String stopId) {
        // A linear scan that compares only Stop items by stop id; other row types are skipped.
        StickyMixedAdapter adapter = (StickyMixedAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItemAt(i) instanceof Stop && stopId.equals(((Stop) adapter.getItemAt(i)).getStopId())) {
                return i;
            }
        }
        return -1;
    }

    private static Subscription storeFavourite(String stopId) {
        Subscription favourite = new Subscription();
        favourite.setStopId(stopId);
        // Written both to the database and to the application store's subscription list.
        new Dao<>(RuntimeEnvironment.getApplication(), Subscription.class).save(favourite);
        ((TravelguideApplication) RuntimeEnvironment.getApplication()).getStore().getSubscriptions().add(favourite);
        return favourite;
    }

    /**
     * Keeps the location events it hears.
     */
    public static class Listener {
        final List<LocationChangedEvent> heard = new ArrayList<>();

        /**
         * EventBus finds this handler through its onEvent name and the event type.
         */
        public void onEvent(LocationChangedEvent event) {
            heard.add(event);
        }
    }

    private String calls() {
        // Lists each call as method and uri per line, for use as assert messages.
        StringBuilder out = new StringBuilder();
        for (ApiServer.Call call : server.get().getCalls()) {
            out.append(call.method).append(' ').append(call.uri).append('\n');
        }
        return out.toString();
    }

    private boolean called(String method, String path) {
        for (ApiServer.Call call : server.get().getCalls()) {
            // The method must match exactly; the path only has to appear somewhere in the uri.
            if (call.method.equals(method) && call.uri.contains(path)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startsOnTheDeparturesTabAndSwitchesTabs() {
        TabbedActivity activity = start(true);

        // The tab strip's first child holds the tab views.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(ViewIds.stlTabs)).getChildAt(0);
        assertEquals(4, tabs.getChildCount());
        assertEquals("Departures", activity.getSupportActionBar().getTitle());
        assertEquals("Detours | My account", StartApp.texts(tabs.getChildAt(2)) + " | " + StartApp.texts(tabs.getChildAt(3)));

        tabs.getChildAt(3).performClick();
        assertEquals("My account", activity.getSupportActionBar().getTitle());
        assertTrue(tabs.getChildAt(3).isSelected());

        // the button, gone on the account tab, shows again as it grows back
        View button = activity.findViewById(ViewIds.fabAdd);
        // Gives the button's hiding a second to finish before the visibility check.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, button.getVisibility());
        tabs.getChildAt(0).performClick();
        // Back on the first tab, the button is visible at once.
        assertEquals(View.VISIBLE, button.getVisibility());
    }

    @Test
    public void returningFromTheStopChooserShowsTheFavouritesLoading() throws Exception {
        storeFavourite("40");
        departures(start(true));
        // The add button opens the stop chooser, and pause then resume stands for returning from
        // it.
        controller.get().findViewById(ViewIds.fabAdd).performClick();
        controller.pause().resume();

        boolean loading = false;
        for (HeaderFrameLayout header : headers(controller.get().getWindow().getDecorView())) {
            // Any one header with a visible small progress bar is enough.
            loading |= header.findViewById(ViewIds.pbLoadingSmall).getVisibility() == View.VISIBLE;
        }
        assertTrue(loading);
    }

    private static List<HeaderFrameLayout> headers(View view) {
        List<HeaderFrameLayout> headers = new ArrayList<>();
        if (view instanceof HeaderFrameLayout) {
            headers.add((HeaderFrameLayout) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Recurses depth-first, but does not look inside a HeaderFrameLayout it has
                // already collected.
                headers.addAll(headers(((ViewGroup) view).getChildAt(i)));
            }
        }
        return headers;
    }

    @Test
    public void asksForLocationOnlyOnTheFirstStart() {
        TabbedActivity activity = start(false);
        // Without permission, the first start asks for it on its own screen.
        assertEquals(RequestLocationPermissionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Robolectric does not start the next activity itself, so the permission screen is built
        // here.
        RequestLocationPermissionActivity ask = Robolectric.buildActivity(RequestLocationPermissionActivity.class).setup().get();
        ask.findViewById(ViewIds.deny).performClick();
        assertTrue(ask.isFinishing());

        controller.pause().stop().destroy();
        // A second start after the denial launches nothing, so the choice is kept.
        controller = Robolectric.buildActivity(TabbedActivity.class).setup();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    /**
     * Stored favourites first, then the weather and the stops around them. The stand-in names stops
     * "City, Stop"; without web login the app shows the part after the comma ("Stad, Zuid" as
     * "Zuid"), and "Centraal Station, City" as "City CS".
     */
    @Test
    public void departuresTabListsNearbyStopsWeatherAndFavourites() throws Exception {
        storeFavourite("40");
        StickyListHeadersListView list = departures(start(true));
        List<String> rows = rows(list);

        // The favourite sits at position 0, above the weather and the nearby stations.
        assertEquals(rows.toString(), 0, favourite(list, "40"));
        assertEquals("Zuid", rows.get(0).split(" \\| ")[0]);
        assertTrue(rows.toString(), rows.contains("Bewolkt | 11°"));
        assertTrue(rows.toString(), rows.toString().contains(", Stad CS"));
        // The near query sends the fed coordinates with the comma encoded as %2C, a 5000 radius
        // and a limit of 5.
        assertTrue(calls(), called("GET", "/timemachine/v1/stops?near=52.3791%2C4.9003&radius=5000&limit=5"));
        assertTrue(called("GET", "/timemachine/v1/stops/40?limit_times=2&include_shapes=0"));

        // Each nearby station row shows the departures of its own stops.
        StickyMixedAdapter adapter = (StickyMixedAdapter) list.getAdapter();
        int stations = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItemAt(i) instanceof Station) {
                stations++;
                for (RouteDirection direction : ((Station) adapter.getItemAt(i)).getDirections()) {
                    for (DepartureTime time : direction.getDepartureTimes()) {
                        // Each departure time belongs to the same stop as the direction that lists
                        // it.
                        assertEquals(direction.getStop().getStopId(), time.getStopId());
                    }
                }
            }
        }
        assertEquals(2, stations);
    }

    @Test
    public void longPressRemovesAFavourite() throws Exception {
        storeFavourite("40");
        StickyListHeadersListView list = departures(start(true));
        ListView wrapped = list.getWrappedList();
        // Long-press on the favourite row, then confirm the dialog's positive button.
        wrapped.getOnItemLongClickListener().onItemLongClick(wrapped, null, favourite(list, "40"), 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        // The favourite is gone from both the database and the list.
        assertEquals(0, new Dao<>(RuntimeEnvironment.getApplication(), Subscription.class).count());
        assertEquals(-1, favourite(list, "40"));
    }

    /**
     * Signed in (the account comes after the device user, as the account load posts it), a station
     * that is no favourite is only dismissed and the list reloads; the favourite is the account's:
     * the app asks the server to delete it.
     */
    @Test
    public void longPressDeletesAnAccountFavouriteOnTheServer() throws Exception {
        Subscription favourite = new Subscription();
        favourite.setId(81);
        favourite.setStopId("40");
        VeoliaSyncUser account = new VeoliaSyncUser();
        account.setSubscriptions(new ArrayList<>(Collections.singletonList(favourite)));
        final StickyListHeadersListView list = departures(start(true));
        // The sticky post hands the account to the screen after the device user has started.
        EventBus.getDefault().postSticky(new SyncUserHolder(account));
        StartApp.settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return favourite(list, "40") >= 0;
            }
        });
        ListView wrapped = list.getWrappedList();
        int station = 0;
        // Finds the first station row; the loop assumes at least one exists.
        while (!(((StickyMixedAdapter) list.getAdapter()).getItemAt(station) instanceof Station)) {
            station++;
        }
        // Counts the near queries before the long press, so a new one shows that the list
        // reloaded.
        final int loads = StopsTestSupport.count(server.get(), "/timemachine/v1/stops?near=");
        wrapped.getOnItemLongClickListener().onItemLongClick(wrapped, null, station, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.settle(() -> StopsTestSupport.count(server.get(), "/timemachine/v1/stops?near=") > loads);
        assertTrue(calls(), StopsTestSupport.count(server.get(), "/timemachine/v1/stops?near=") > loads);

        wrapped.getOnItemLongClickListener().onItemLongClick(wrapped, null, favourite(list, "40"), 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The DELETE path ends with the favourite's id 81, set above.
        StartApp.settle(() -> called("DELETE", "/useradmin/user/subscriptions/81"));

        assertTrue(calls(), called("DELETE", "/useradmin/user/subscriptions/81"));
    }

    @Test
    public void accountTabOffersLoginAndCustomerService() {
        TabbedActivity activity = start(true);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(ViewIds.stlTabs)).getChildAt(0);
        tabs.getChildAt(3).performClick();
        // Lets the account tab finish loading before its buttons are used.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        activity.findViewById(R.id.btnCustomerService).performClick();
        // Customer service opens a dialog, and the login button stays visible.
        assertNotNull(ShadowAlertDialog.getLatestDialog());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnLoginVeolia).getVisibility());
    }

    @Test
    public void locationUpdatesReachTheBusWhileTheDeparturesTabListens() throws Exception {
        Listener listener = new Listener();
        // Registered before start so no location event is missed.
        EventBus.getDefault().register(listener);
        start(true);
        StartApp.feedLocation(52.3580, 4.8812);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        EventBus.getDefault().unregister(listener);

        // The latest event carries the newly fed latitude, within 1e-6.
        assertEquals(52.3580, listener.heard.get(listener.heard.size() - 1).location.getLatitude(), 1e-6);
        controller.pause();
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Once paused, the screen has no GPS requests left.
        assertTrue(shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        controller.stop().destroy();
        // Already destroyed here, so tearDown must not close it again.
        controller = null;
    }

    @Test
    public void registersTheDeviceUserWithItsPushToken() throws Exception {
        start(true);
        StartApp.settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return called("POST", "/register");
            }
        });
        // The push token stored by the app under registration_id.
        String token = RuntimeEnvironment.getApplication().getSharedPreferences("gcm_stand_in", Context.MODE_PRIVATE)
                .getString("registration_id", null);

        assertNotNull(token);
        assertTrue(calls(), called("POST", "/register"));
        for (ApiServer.Call call : server.get().getCalls()) {
            if (call.uri.contains("/register")) {
                // Every register call carries that token, URL-encoded as reg_id.
                assertTrue(call.body, call.body.contains("reg_id=" + URLEncoder.encode(token, "UTF-8")));
            }
        }
    }
}
