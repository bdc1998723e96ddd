/*
 * Tests the departure-times chooser against a fresh test server for each test, counting the
 * requests it records. In the stops tab, a name search must be sent once and its row must get
 * departures. In the lines tab, a search must query only route directions, and choosing a row must
 * open the line detail with the chosen direction. In the map view, stations must be shown for the
 * visible area, and a place search must centre the map on a marker. Each test waits through
 * StopsTestSupport.settle with a condition, and reads the fragments, map and views the activity
 * holds.
 */
package nl.selvoto.travelguide.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import nl.selvoto.travelguide.ViewIds;
import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.model.location.RouteInfo;
import nl.selvoto.travelguide.start.StartApp;
import nl.selvoto.travelguide.ui.fragment.RouteDirectionChooseFragment;
import nl.selvoto.travelguide.ui.fragment.StationListFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The departure-times chooser with its stops and lines tabs and its map.
 */
@RunWith(RobolectricTestRunner.class)
public class DepartureTimesChooseTest {

    /**
     * Records each request the screen sends, for count and called.
     */
    @Rule
    public final StartApp.Server server = new StartApp.Server();
    private ActivityController<DepartureTimesChooseActivity> controller;
    private DepartureTimesChooseActivity activity;

    @Before
    public void setUp() throws Exception {
        controller = Robolectric.buildActivity(DepartureTimesChooseActivity.class).setup();
        activity = controller.get();
        // Passes a condition that never holds, so the wait ends only at the helper's own limit,
        // letting start-up work finish first.
        StopsTestSupport.settle(() -> false);
    }

    @After
    public void tearDown() {
        // Takes the activity through the rest of its lifecycle, so it does not keep running into
        // the next test.
        controller.pause().stop().destroy();
    }

    /** A name gives one search; the station row then gets its departures from the stop request. */
    @Test
    public void stopsTabSearchesByNameAndLoadsDeparturesPerRow() throws Exception {
        ListView list = list(StationListFragment.class);
        activity.searchField.setText("Centraal");
        StopsTestSupport.settle(() -> list.getAdapter().getCount() > 0);
        // Adding a trailing space must not start a second search; the count below expects one
        // request with the lower-case query.
        activity.searchField.setText("Centraal ");
        StopsTestSupport.settle(() -> false);

        assertEquals(1, count("/timemachine/v1/stops/search?q=centraal"));
        RouteInfo row = (RouteInfo) list.getAdapter().getItem(0);
        assertEquals("Centraal Station, Stad", row.getName());
        // The row's first direction must carry departure times, which come from the stop request
        // made for that row.
        assertNotNull(row.getDirections().get(0).getDepartureTimes());
    }

    /** The lines tab searches only in its mode, lists the directions and opens the line detail. */
    @Test
    public void linesTabSearchesLinesAndOpensTheLine() throws Exception {
        // Navigation item 1 is the lines tab; RouteDirectionChooseFragment is expected to show
        // there.
        activity.getSupportActionBar().setSelectedNavigationItem(1);
        ListView list = list(RouteDirectionChooseFragment.class);
        activity.searchField.setText("12");
        StopsTestSupport.settle(() -> list.getAdapter().getCount() > 0);

        // The prefix without a query matches any stop search, so zero means the lines tab sent
        // none.
        assertEquals(0, count("/timemachine/v1/stops/search"));
        assertEquals(1, count("/timemachine/v1/route_directions/search?q=12"));
        assertEquals(2, list.getAdapter().getCount());
        // Clicks position 0 with no view and id 0, and the started-activity intent is then read
        // back from the shadow.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RouteDirectionDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("R1", next.<RouteDirection> getParcelableExtra("extra_route_direction").getRoute().getRouteId());
    }

    /** The map shows the stations in view; a place found by name centres the map with a marker. */
    @Test
    public void mapShowsStationsInViewAndFindsPlaces() throws Exception {
        shadowOf(activity).clickMenuItem(ViewIds.mnMap);
        // Waits until the map fragment exists and its map is available, since map() returns
        // whatever getMap gives until then.
        StopsTestSupport.settle(() -> activity.mapFragment != null && map() != null);
        // Moving the camera over a fixed area, at zoom 14, triggers the station request with its
        // bounds.
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(52.376, 4.897), 14f));
        // Waits for more than one marker to appear before checking the stations.
        StopsTestSupport.settle(() -> map().getMarkers().size() > 1);
        assertTrue(called("/timemachine/v1/stops?bounds="));
        assertTrue(titles().contains("Centraal Station, Stad"));

        activity.searchField.setText("Rijks");
        StopsTestSupport.settle(() -> activity.placeAdapter.getCount() > 0);
        assertTrue(called("place/autocomplete/json?input=Rijks"));
        // Choosing the first suggestion leads to the details request checked below.
        activity.resultsList.performItemClick(null, 0, 0);
        StopsTestSupport.settle(() -> activity.placeMarker != null);

        assertTrue(called("place/details/json"));
        // A delta of 0 requires the zoom to be exactly 17.
        assertEquals(17f, map().getCameraPosition().zoom, 0f);
        assertEquals(activity.placeMarker.getPosition(), map().getCameraPosition().target);
        // The marker title must contain no comma.
        assertFalse(activity.placeMarker.getTitle().contains(","));
    }

    private ListView list(Class<? extends Fragment> type) throws Exception {
        // The fragment and its view are created asynchronously, so the wait is for both before the
        // list is read.
        StopsTestSupport.settle(() -> find(type) != null && find(type).getView() != null);
        return (ListView) find(type).getView().findViewById(android.R.id.list);
    }

    private Fragment find(Class<? extends Fragment> type) {
        // Returns the first fragment of the given type. The list can hold null entries, and
        // isInstance(null) is false, so those are skipped.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    private GoogleMap map() {
        return ((SupportMapFragment) activity.mapFragment).getMap();
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map().getMarkers()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    private boolean called(String part) {
        // Any request whose recorded text contains this part counts.
        return StopsTestSupport.count(server.get(), part) > 0;
    }

    private int count(String part) {
        return StopsTestSupport.count(server.get(), part);
    }
}
