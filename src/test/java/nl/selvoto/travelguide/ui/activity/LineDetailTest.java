/*
 * Robolectric tests that walk the line screens against the test server from the StartApp.Server
 * rule. A routes load for line "12" picks direction 0, which opens RouteDirectionDetailActivity. A
 * tap on a stop row gives the intent for RouteDirectionStopDetailActivity, and a tap on a
 * departure row gives the intent for RouteDirectionTimeDetailActivity. Robolectric only records
 * started activities, so each next screen is built by hand from the intent its shadow captured.
 * lineDetail must run before departures, and each helper waits in settle until its adapter has
 * rows. Requests are checked by counting recorded server calls whose URI contains a fragment.
 */
package nl.selvoto.travelguide.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import me.nortavel.ormsync.OrmApplication;
import me.nortavel.ormsync.controller.TaskQueue;
import nl.selvoto.travelguide.data2.AlertsHolder;
import nl.selvoto.travelguide.model.Alert;
import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.model.wrapper.RoutesWrapper;
import nl.selvoto.travelguide.start.StartApp;
import nl.selvoto.travelguide.util.AlertLoader;
import nl.selvoto.travelguide.util.RouteAndTripLoaders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The line detail, reached from the line search; the departures of the line at a
 * stop, reached from a stop row; the trip at a departure, reached from a departure row.
 */
@RunWith(RobolectricTestRunner.class)
public class LineDetailTest {

    /**
     * JUnit makes a new test instance per test method, so each test reads call counts from its own
     * rule's server.get().
     */
    @Rule
    public final StartApp.Server server = new StartApp.Server();

    /** Stops in the order of the direction, vehicles again after 15 s, the alert banner opens the alert. */
    @Test
    public void lineDetailListsStopsInOrderRefreshesVehiclesAndShowsAlerts() throws Exception {
        // Run before the screen is built, so the sticky AlertsHolder is already posted when the
        // line screen starts.
        loadAlerts();
        RouteDirectionDetailActivity activity = lineDetail();

        // opening loads the direction, and the refresh on resume asks again while none has come back
        assertTrue(count("/timemachine/v1/route_directions/R1/0") > 0);
        // Matched with contains, not equals, so a stop name with a suffix still passes; "Centraal
        // Station, Stad" matches "Centraal Station".
        String[] expected = {"Centraal Station", "Dam", "Museumplein", "Zuid"};
        for (int i = 0; i < expected.length; i++) {
            assertTrue(activity.stopAdapter.getItemAt(i).getName().contains(expected[i]));
        }
        // Snapshot of vehicle requests so far; after the clock moves 15 s, settle must see a
        // higher count, which proves a second, timed request.
        int vehicles = count("/timemachine/v1/vehicle_positions/route_direction/R1/0");
        assertTrue(vehicles > 0);
        // Advances the main looper's clock by 15 s and runs the posted work that falls due within
        // it.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        StopsTestSupport.settle(() -> count("/timemachine/v1/vehicle_positions/route_direction/R1/0") > vehicles);

        activity.directionView.performClick();
        Intent alert = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlertDetailActivity.class.getName(), alert.getComponent().getClassName());
        // The banner's intent carries the Alert parcelable under extra_alert, and its id must be
        // the one the server returned.
        assertEquals("alert:1", alert.<Alert> getParcelableExtra("extra_alert").getAlertId());
    }

    /** The stop row opens the departures of this line at that stop, in time order. */
    @Test
    public void stopRowShowsDeparturesOfTheLineAtTheStop() throws Exception {
        RouteDirectionStopDetailActivity activity = departures();

        assertTrue(count("/timemachine/v1/stops/11?include_shapes=1") > 0);
        // Starts at 0 so any first timestamp passes; equal neighbours are allowed, so 100, 100,
        // 160 passes but 160, 100 fails.
        long last = 0;
        for (int i = 0; i < activity.directionAdapter.getCount(); i++) {
            assertTrue(activity.directionAdapter.getItemAt(i).getDepartureTimestamp() >= last);
            last = activity.directionAdapter.getItemAt(i).getDepartureTimestamp();
        }
    }

    /** A departure opens its trip with the row of this stop selected. */
    @Test
    public void departureRowShowsTheTripAtThatTime() throws Exception {
        RouteDirectionStopDetailActivity departures = departures();
        // The first departure's time is checked below as the service_date value in the trip
        // request.
        long timestamp = departures.directionAdapter.getItemAt(0).getDepartureTimestamp();
        Intent intent = click(departures, departures.listView, 0, RouteDirectionTimeDetailActivity.class);
        RouteDirectionTimeDetailActivity activity = Robolectric.buildActivity(RouteDirectionTimeDetailActivity.class, intent).setup().get();
        StopsTestSupport.settle(() -> activity.directionAdapter.getCount() > 0);

        assertTrue(count("service_date=" + timestamp) > 0);
        // Row 0 of the line's stop list is Centraal Station, so the trip must select that stop's
        // row.
        assertEquals("Centraal Station, Stad", activity.directionAdapter.getSelectedItem().stop.getName());
        assertTrue(activity.getTitle().toString().startsWith("Stad CS"));
    }

    private RouteDirectionDetailActivity lineDetail() throws Exception {
        OrmApplication app = (OrmApplication) RuntimeEnvironment.getApplication();
        // A one-element array lets the callback lambda hand back the result, because captured
        // locals must be effectively final.
        RouteDirection[] direction = new RouteDirection[1];
        RouteAndTripLoaders.createRoutesLoader(app, new TaskQueue(app), (List<RoutesWrapper> result) -> {
            for (RouteDirection d : result.get(0).getRouteDirections()) {
                // Keeps the last direction with id 0; if none exists the array stays null and
                // settle times out before the intent is built.
                if (d.getDirectionId() == 0) {
                    direction[0] = d;
                }
            }
        }, null, "12");
        // settle polls up to 100 rounds of 100 ms, so it gives up after about ten seconds.
        StopsTestSupport.settle(() -> direction[0] != null);
        Intent intent = new Intent(app, RouteDirectionDetailActivity.class)
                .putExtra("extra_route_direction", direction[0])
                .putExtra("extra_route_direction_stop", direction[0].getStop());
        // setup() runs create, start and resume, so the screen's loads begin here.
        RouteDirectionDetailActivity activity = Robolectric.buildActivity(RouteDirectionDetailActivity.class, intent).setup().get();
        // Also waits for mapFragment, so later clicks do not run before the map part exists.
        StopsTestSupport.settle(() -> activity.stopAdapter.getCount() > 0 && activity.mapFragment != null);
        return activity;
    }

    private RouteDirectionStopDetailActivity departures() throws Exception {
        RouteDirectionDetailActivity line = lineDetail();
        Intent intent = click(line, line.stopList, 0, RouteDirectionStopDetailActivity.class);
        RouteDirectionStopDetailActivity activity = Robolectric.buildActivity(RouteDirectionStopDetailActivity.class, intent).setup().get();
        StopsTestSupport.settle(() -> activity.directionAdapter.getCount() > 0);
        return activity;
    }

    /**
     * Clicks by position only (null view, id 0), then takes the intent from the shadow's queue,
     * asserts its target class and returns it for the caller to build.
     */
    private static Intent click(Activity activity, ListView list, int row, Class<?> next) {
        list.performItemClick(null, row, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Alerts are loaded for a registered device, as the main screen does. */
    private static void loadAlerts() throws Exception {
        // A registered device user must exist before the alert load.
        StopsTestSupport.registerDevice();
        OrmApplication app = (OrmApplication) RuntimeEnvironment.getApplication();
        AlertLoader.loadAlerts(app, new TaskQueue(app), null);
        // Waits until the load has posted its sticky AlertsHolder.
        StopsTestSupport.settle(() -> EventBus.getDefault().getStickyEvent(AlertsHolder.class) != null);
    }

    /**
     * Counts the calls whose path plus query contains part anywhere, so a query fragment like
     * "service_date=" works as well as a path.
     */
    private int count(String part) {
        return StopsTestSupport.count(server.get(), part);
    }
}
