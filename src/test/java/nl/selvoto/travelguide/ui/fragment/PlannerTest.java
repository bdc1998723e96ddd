/*
 * Robolectric tests drive the planner tab against the rule's API server. openPlanner shows the tab
 * and its form. choose routes each trip through the location chooser by hand: click, build the
 * chooser from the captured intent, search, pick, and feed the result back. plan chooses both ends
 * and waits for itineraries. Assertions read the requests the server recorded through lastCall,
 * the rendered views, and the rows stored through Dao. Work finishes on loopers and other threads,
 * so each check that follows such work goes through waitFor. set writes private fields by
 * reflection to build TripLeg data.
 */
package nl.selvoto.travelguide.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import me.nortavel.ormprovider.query.Dao;

import net.simonvt.widget.DateTimePicker;

import nl.selvoto.travelguide.ViewIds;
import nl.selvoto.travelguide.model.GooglePlaceUsageCount;
import nl.selvoto.travelguide.model.Itinerary;
import nl.selvoto.travelguide.model.TripLeg;
import nl.selvoto.travelguide.model.TripLegStop;
import nl.selvoto.travelguide.start.StartApp;
import nl.selvoto.travelguide.ui.activity.ItineraryDetailActivity;
import nl.selvoto.travelguide.ui.activity.LocationChooseActivity;
import nl.selvoto.travelguide.ui.activity.TabbedActivity;
import nl.selvoto.travelguide.ui.activity.TripLegDetailActivity;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The planner tab plans between two places chosen by search, with its time and modality
 * dialogs; a result opens its detail, which saves and unsaves it; the saved list shows the latest
 * first, each with its day and times, and deletes on long-press; a walking leg's detail shows the
 * destination weather below the map, above the stops.
 */
@RunWith(RobolectricTestRunner.class)
public class PlannerTest {

    /**
     * The rule is an instance field, so JUnit creates a new one for each test; lastCall scans the
     * calls recorded by its server.
     */
    @Rule
    public final StartApp.Server server = new StartApp.Server();

    /** Two places found by search, then the planner lists the server's itineraries. */
    @Test
    public void plansJourneyBetweenTwoChosenPlaces() throws Exception {
        TabbedActivity tabbed = openPlanner();
        PlannerFragment planner = planner(tabbed);
        plan(tabbed, planner);

        // lastCall returns the newest matching URI or an empty string, so a missing request fails
        // the contains checks below instead of throwing.
        String call = lastCall("/planner?");
        // Coordinates are URL-encoded: %2C is a comma, so from=52.3786%2C4.9005 carries
        // "52.3786,4.9005".
        assertTrue(call, call.contains("from=52.3786%2C4.9005") && call.contains("to=52.3395%2C4.8741"));
        assertTrue(call, call.contains("arriveBy=false") && call.contains("maxWalkingDistance=500")
                && call.contains("numItineraries=5") && call.contains("optimize=QUICK"));
        // %3A is an encoded colon, so the autocomplete request carries components=country:nl.
        assertTrue(lastCall("/autocomplete/json?").contains("components=country%3Anl"));
        assertEquals("Stationsplein", planner.departureText.getText().toString());
        assertEquals("Zuidpark", planner.arrivalText.getText().toString());
        assertTrue(planner.plannerAdapter.getItemCount() > 0);
        assertEquals(View.GONE, planner.errorText.getVisibility());

        // The fare in cents is shown in euros.
        RecyclerView list = planner.itineraryList;
        // A RecyclerView creates view holders only after measure and layout; without these steps
        // findViewHolderForAdapterPosition(0) returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        TextView costs = (TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(nl.selvoto.veolia.R.id.txtvCosts);
        // The fare is shown with two decimals, e.g. 250 cents gives 2.50, using the default
        // locale's separator because String.format is called without a locale.
        assertEquals(String.format("%.2f", planner.plannerAdapter.getItem(0).getFullFareCents() / 100.0), costs.getText().toString());
    }

    /** A chosen place is recorded and listed as recent for an empty query. */
    @Test
    public void chosenPlaceIsListedAsRecent() throws Exception {
        TabbedActivity tabbed = openPlanner();
        PlannerFragment planner = planner(tabbed);
        choose(tabbed, planner.arrivalText, "Zuidpark");
        // Choosing a place records its usage count in the database asynchronously, so the test
        // waits for exactly one row before reopening the chooser.
        waitFor(() -> new Dao<>(tabbed, GooglePlaceUsageCount.class).count() == 1);

        // Opening the chooser again with an empty search field should list the recorded place as
        // its only entry.
        planner.arrivalText.performClick();
        LocationChooseActivity chooser = Robolectric.buildActivity(LocationChooseActivity.class,
                shadowOf(tabbed).getNextStartedActivityForResult().intent).setup().get();
        LocationChooseFragment fragment = (LocationChooseFragment) chooser.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> fragment.adapter.getCount() == 1);
        assertEquals("Zuidpark, Parklaan 5, Stad", fragment.adapter.getItemAt(0).getDescription());
    }

    /** "arrive by" tomorrow 09:00 re-plans with that time in seconds. */
    @Test
    public void timeDialogPlansArrivingByChosenTime() throws Exception {
        TabbedActivity tabbed = openPlanner();
        PlannerFragment planner = planner(tabbed);
        plan(tabbed, planner);
        // The count is taken before the re-plan, so the wait below requires a new request rather
        // than accepting the one from plan.
        int calls = server.get().getCalls().size();

        planner.timeButton.performClick();
        AlertDialog dialog = dialog(tabbed, "PlannerTimeChooseDialog");
        // This switches the dialog to arrival time, which should make the next request carry
        // arriveBy=true.
        dialog.findViewById(ViewIds.rbtnArrivalTime).performClick();
        // The time is tomorrow at 09:00 in the default time zone; seconds and milliseconds keep
        // their current values until the comparison below.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 9);
        tomorrow.set(Calendar.MINUTE, 0);
        ((DateTimePicker) dialog.findViewById(ViewIds.dtpArrivalDate)).setValue(tomorrow);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both conditions are needed, so that the earlier departure-time request cannot satisfy
        // the wait.
        waitFor(() -> server.get().getCalls().size() > calls && lastCall("/planner?").contains("arriveBy=true"));

        tomorrow.set(Calendar.SECOND, 0);
        // The regex keeps the digits after timestamp=; the app sends the value in seconds.
        long sent = Long.parseLong(lastCall("/planner?").replaceAll(".*timestamp=(\\d+).*", "$1"));
        // Whole minutes are compared: milliseconds/60000 against seconds/60. For example, 120000
        // ms and 120 s both give minute 2, so leftover milliseconds and seconds drop out.
        assertEquals(tomorrow.getTimeInMillis() / 60000, sent / 60);
    }

    /** Leaving only bus and train ticked sends mode=BUS,RAIL. */
    @Test
    public void optionsDialogSendsChosenModes() throws Exception {
        TabbedActivity tabbed = openPlanner();
        PlannerFragment planner = planner(tabbed);
        plan(tabbed, planner);

        planner.optionsButton.performClick();
        AlertDialog dialog = dialog(tabbed, "PlannerOptionsDialog");
        ListView rows = dialog.getListView();
        // The outcome depends on each row's starting state: clicking rows 1, 2 and 3 must leave
        // bus and train as the only ticked modes.
        for (int row : new int[]{1, 2, 3}) {
            ((CheckBox) rows.getAdapter().getView(row, null, rows).findViewById(android.R.id.content)).performClick();
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait accepts any mode= parameter, because the earlier planner requests lack it.
        waitFor(() -> lastCall("/planner?").contains("mode="));

        // %2C is an encoded comma, so the value is BUS,RAIL.
        assertTrue(lastCall("/planner?"), lastCall("/planner?").contains("mode=BUS%2CRAIL"));
    }

    /**
     * Two results saved from their detail come back in the stored list, the latest
     * arrival first; a stored one opens as a favourite and unsaves; long-press deletes the other.
     */
    @Test
    public void savesItinerariesListsLatestFirstAndDeletes() throws Exception {
        TabbedActivity tabbed = openPlanner();
        PlannerFragment planner = planner(tabbed);
        plan(tabbed, planner);
        // The Dao counts rows in the app's database and is used to watch saves and deletes.
        Dao<Itinerary> itineraries = new Dao<>(tabbed, Itinerary.class);
        for (int i = 0; i < 2; i++) {
            // openResult also asserts that a freshly planned result opens without the favourite
            // extra.
            ItineraryDetailActivity detail = openResult(tabbed, planner, i);
            ItineraryDetailFragment fragment = (ItineraryDetailFragment) detail.getSupportFragmentManager().findFragmentById(nl.selvoto.veolia.R.id.frgItineraryDetail);
            // The notification menu item toggles saving; the fragment's favorite flag turns true
            // once the save has finished.
            shadowOf(detail).clickMenuItem(ViewIds.mnNotification);
            waitFor(() -> fragment.favorite);
            // The count grows by one per saved itinerary: 1, then 2.
            assertEquals(i + 1, itineraries.count());
            if (i == 0) {
                // After the first save, three TripLeg rows exist, so the legs of the first server
                // itinerary are stored with it.
                assertEquals(3, new Dao<>(tabbed, TripLeg.class).count());
            }
        }
        // The stored list refreshes asynchronously after each save.
        waitFor(() -> planner.storedList.getAdapter().getCount() == 2);
        long first = lastLegEnd((Itinerary) planner.storedList.getAdapter().getItem(0));
        // The comparison is strict, so the two saved results must differ in arrival time, with the
        // later one in row 0.
        assertTrue(first > lastLegEnd((Itinerary) planner.storedList.getAdapter().getItem(1)));

        // Each row shows its day and the journey's first departure and last arrival.
        SimpleDateFormat time = new SimpleDateFormat("HH:mm");
        for (int i = 0; i < 2; i++) {
            // Starting at Long.MAX_VALUE and 0 lets the first leg set both bounds: departure is
            // the earliest start and arrival is the latest end over all legs.
            long start = Long.MAX_VALUE, end = 0;
            for (TripLeg leg : ((Itinerary) planner.storedList.getAdapter().getItem(i)).getLegs()) {
                start = Math.min(start, leg.getStartTime());
                end = Math.max(end, leg.getEndTime());
            }
            // storedList wraps a ListView; the inner list is passed as the parent for the row
            // view.
            View row = planner.storedList.getAdapter().getView(i, null, planner.storedList.getWrappedList());
            String day = new SimpleDateFormat("yyyyMMdd").format(new Date(start));
            // The label must be "Today" when the first departure falls on the current date and
            // "Tomorrow" otherwise; any other day fails the check.
            assertEquals(day.equals(new SimpleDateFormat("yyyyMMdd").format(new Date())) ? "Today" : "Tomorrow", text(row, ViewIds.txtvDay));
            // HH:mm is formatted in the default time zone, the same one the row formatting is
            // checked against.
            assertEquals(time.format(new Date(start)), text(row, ViewIds.txtvDepartureTime));
            assertEquals(time.format(new Date(end)), text(row, ViewIds.txtvArrivalTime));
        }

        // A click on row 0 of the inner list opens the stored itinerary with the latest arrival.
        planner.storedList.getWrappedList().performItemClick(null, 0, 0);
        Intent favourite = shadowOf(tabbed).getNextStartedActivity();
        // Stored itineraries open with extra_favorite set to true, unlike fresh results (see
        // openResult).
        assertTrue(favourite.getBooleanExtra("extra_favorite", false));
        ItineraryDetailActivity detail = Robolectric.buildActivity(ItineraryDetailActivity.class, favourite).setup().get();
        ShadowLooper.idleMainLooper();
        ItineraryDetailFragment fragment = (ItineraryDetailFragment) detail.getSupportFragmentManager().findFragmentById(nl.selvoto.veolia.R.id.frgItineraryDetail);
        shadowOf(detail).clickMenuItem(ViewIds.mnNotification);
        // The same menu item now unsaves: the favorite flag turns false and one of the two rows
        // remains.
        waitFor(() -> !fragment.favorite);
        assertEquals(1, itineraries.count());

        // The stored list also shrinks asynchronously after the unsave.
        waitFor(() -> planner.storedList.getAdapter().getCount() == 1);
        ListView stored = planner.storedList.getWrappedList();
        // The long-click listener is called directly with a null view, so it must work from the
        // position alone.
        stored.getOnItemLongClickListener().onItemLongClick(stored, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog deletes the remaining itinerary, leaving the table empty.
        waitFor(() -> itineraries.count() == 0);
    }

    /**
     * A walking leg's detail asks the weather at its last stop and shows the temperature on
     * the card that the stops list sits below.
     */
    @Test
    public void walkingLegShowsDestinationWeather() throws Exception {
        TabbedActivity tabbed = openPlanner();
        // The WALK leg with two stops is built by reflection; only the last stop's coordinates
        // should reach the weather request.
        TripLeg leg = new TripLeg();
        set(TripLeg.class, leg, "mMode", "WALK");
        set(TripLeg.class, leg, "mIntermediateStops", new ArrayList<>(Arrays.asList(stop(52.3791, 4.9003), stop(52.3389, 4.8730))));
        // putExtra accepts the leg only because TripLeg is Serializable or Parcelable.
        Intent intent = new Intent(tabbed, TripLegDetailActivity.class).putExtra("extra_trip_leg", leg);
        TripLegDetailActivity activity = Robolectric.buildActivity(TripLegDetailActivity.class, intent).setup().get();
        TripLegDetailFragment fragment = (TripLegDetailFragment) activity.getSupportFragmentManager().findFragmentById(nl.selvoto.veolia.R.id.frgTripLegDetail);
        // The weather layout becomes visible only after the weather answer has been applied.
        waitFor(() -> fragment.weatherLayout.getVisibility() == View.VISIBLE);
        RelativeLayout.LayoutParams stops = (RelativeLayout.LayoutParams) fragment.stopsList.getLayoutParams();
        // The stops list carries a RelativeLayout BELOW rule that points at the weather layout's
        // id.
        assertEquals(fragment.weatherLayout.getId(), stops.getRule(RelativeLayout.BELOW));

        // lon=4.873 matches 4.8730 written without its trailing zero; contains would also match
        // longer values that start with 4.873.
        assertTrue(lastCall("/data?"), lastCall("/data?").contains("lat=52.3389") && lastCall("/data?").contains("lon=4.873"));
        assertEquals("12°", fragment.weatherDegreesView.getText().toString());
        assertEquals("Half bewolkt", fragment.weatherDescriptionView.getText().toString());
    }

    /** The planner tab with its plan form open, as the FAB opens it. */
    private static TabbedActivity openPlanner() throws Exception {
        // setup runs create, start and resume.
        TabbedActivity tabbed = Robolectric.buildActivity(TabbedActivity.class).setup().get();
        ((ViewPager) tabbed.findViewById(ViewIds.pager)).setCurrentItem(1);
        // Idling lets the switch to page 1 (the planner tab) settle before the FAB is clicked.
        ShadowLooper.idleMainLooper();
        tabbed.findViewById(ViewIds.fabAdd).performClick();
        // The second idle completes the transaction that opens the form before planner() scans the
        // fragments.
        ShadowLooper.idleMainLooper();
        return tabbed;
    }

    /**
     * Returns the first PlannerFragment found, or null if there is none, in which case callers
     * fail with a NullPointerException.
     */
    private static PlannerFragment planner(TabbedActivity tabbed) {
        for (Fragment f : tabbed.getSupportFragmentManager().getFragments()) {
            if (f instanceof PlannerFragment) {
                return (PlannerFragment) f;
            }
        }
        return null;
    }

    /** From Stationsplein to Zuidpark, both chosen by search; waits for the itineraries. */
    private void plan(TabbedActivity tabbed, PlannerFragment planner) throws Exception {
        choose(tabbed, planner.departureText, "Stationsplein");
        choose(tabbed, planner.arrivalText, "Zuidpark");
        // The adapter fills only after both ends are set and the planner request has been
        // answered.
        waitFor(() -> planner.plannerAdapter.getItemCount() > 0);
    }

    /** Opens the chooser from the field, searches, picks the first result and hands it back. */
    private static void choose(TabbedActivity tabbed, View field, String query) throws Exception {
        field.performClick();
        // The captured record holds the intent and request code that are needed to route the
        // result back.
        ShadowActivity.IntentForResult started = shadowOf(tabbed).getNextStartedActivityForResult();
        LocationChooseActivity chooser = Robolectric.buildActivity(LocationChooseActivity.class, started.intent).setup().get();
        LocationChooseFragment fragment = (LocationChooseFragment) chooser.getSupportFragmentManager().getFragments().get(0);
        fragment.searchField.setText(query);
        // The wait requires the first row to match the query, so the list of recent places shown
        // before the search cannot satisfy it.
        waitFor(() -> fragment.adapter.getCount() > 0 && fragment.adapter.getItemAt(0).getDescription().startsWith(query));
        fragment.resultsList.performItemClick(null, 0, 0);
        // Picking a result must finish the chooser, which sets the result intent read below.
        assertTrue(chooser.isFinishing());
        // Robolectric does not deliver results on its own; receiveResult matches the original
        // intent to its request code and calls onActivityResult on the tabbed activity.
        shadowOf(tabbed).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    private static ItineraryDetailActivity openResult(TabbedActivity tabbed, PlannerFragment planner, int position) {
        RecyclerView list = planner.itineraryList;
        // Measure and layout are needed here too, so that a view holder exists for the clicked
        // position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = shadowOf(tabbed).getNextStartedActivity();
        // get returns null when the extra is absent, which is what this asserts.
        assertNull(intent.getExtras().get("extra_favorite"));
        ItineraryDetailActivity detail = Robolectric.buildActivity(ItineraryDetailActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return detail;
    }

    private static AlertDialog dialog(TabbedActivity tabbed, String tag) {
        // Idling commits the dialog fragment shown by the click; before that, findFragmentByTag
        // returns null.
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ((DialogFragment) tabbed.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private String lastCall(String path) {
        List<ApiServer.Call> calls = server.get().getCalls();
        // The scan runs from newest to oldest, so a re-plan's request wins over earlier ones.
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).uri.contains(path)) {
                return calls.get(i).uri;
            }
        }
        return "";
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static long lastLegEnd(Itinerary itinerary) {
        // Takes the last leg in list order as the arrival; an itinerary without legs throws here.
        return itinerary.getLegs().get(itinerary.getLegs().size() - 1).getEndTime();
    }

    private static TripLegStop stop(double lat, double lon) throws Exception {
        TripLegStop stop = new TripLegStop();
        set(TripLegStop.class, stop, "mLat", lat);
        set(TripLegStop.class, stop, "mLon", lon);
        return stop;
    }

    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on that exact class, which is why the type
        // is passed rather than taken from target.getClass().
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds, each advancing the main looper by 50 ms and sleeping 10 ms of real
        // time for background threads, about 5 s of wall time in all.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // The condition is checked once more, so a timeout fails the test; the final idle runs
        // tasks posted by the work that just finished.
        assertTrue(done.getAsBoolean());
        ShadowLooper.idleMainLooper();
    }
}
