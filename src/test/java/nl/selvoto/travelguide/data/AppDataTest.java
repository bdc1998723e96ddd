/*
 * Tests the app's data layer against a fresh test server for each test: subscriptions stored
 * before start-up are loaded and announced on the event bus, a logged-in session syncs the user
 * with their subscriptions, and databases from older schema versions are upgraded when reopened.
 * Each test first waits until the app's own start-up work on the serial executor has drained, so
 * that work cannot interfere with what the test sets up. Results from asynchronous loads are
 * awaited by polling with waitFor, which also runs work posted to the main looper.
 */
package nl.selvoto.travelguide.data;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

import me.nortavel.ormprovider.query.Dao;
import me.nortavel.ormsync.controller.TaskQueue;
import me.nortavel.ormsync.error.ErrorResult;

import nl.selvoto.travelguide.TravelguideApplication;
import nl.selvoto.travelguide.data2.SubscriptionHolder;
import nl.selvoto.travelguide.model.Itinerary;
import nl.selvoto.travelguide.model.Subscription;
import nl.selvoto.travelguide.model.SubscriptionTimeRange;
import nl.selvoto.travelguide.model.TravelguideSyncUser;
import nl.selvoto.travelguide.model.TravelguideUser;
import nl.selvoto.travelguide.start.StartApp;
import nl.selvoto.travelguide.util.UserSyncRequests;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The app's data through its own provider and config: stored favourites loaded at start,
 * the signed-in user's session with its subscriptions, the app's version upgrades.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDataTest {

    /**
     * Synchronized because onEvent runs on the thread that posts the event, while waitFor and the
     * assertions read the list on the test thread.
     */
    private final List<SubscriptionHolder> heard = Collections.synchronizedList(new ArrayList<SubscriptionHolder>());

    /**
     * Gives each test its own server and points the server setting at it, then clears the setting
     * and the sticky events afterwards.
     */
    @Rule
    public final StartApp.Server server = new StartApp.Server();

    private TravelguideApplication app;

    @Before
    public void setUp() throws Exception {
        app = (TravelguideApplication) RuntimeEnvironment.getApplication();
        // the app's own first load of the stored subscriptions has run
        FutureTask<Void> loaded = new FutureTask<>(() -> null);
        // The serial executor runs its tasks one at a time in the order they were submitted, so
        // this empty task finishes only after every task queued before it, including the start-up
        // load; get() blocks until then.
        AsyncTask.SERIAL_EXECUTOR.execute(loaded);
        loaded.get();
    }

    @After
    public void tearDown() {
        // The default bus is shared by the whole process, so this keeps the test instance from
        // receiving events in later tests.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus finds this handler by its name and parameter type once the test instance is
     * registered, and calls it on the posting thread.
     */
    public void onEvent(SubscriptionHolder holder) {
        heard.add(holder);
    }

    @Test
    public void storedFavouritesAreLoadedAtStart() throws Exception {
        Dao<Subscription> dao = new Dao<>(app, Subscription.class).setWhere("mSubscriptionTimeRanges");
        // favourite sets each end time to start + 60, so the stored ranges are 450–510 and
        // 600–660.
        dao.insert(favourite("11", 450));
        dao.insert(favourite("21", 600));
        // Registered after setUp has waited, and with register rather than registerSticky, so
        // heard only collects holders posted by the load that the onCreate below starts.
        EventBus.getDefault().register(this);

        // Runs the app's start-up again, now with the two rows inserted above in the store.
        app.onCreate();
        waitFor(() -> !heard.isEmpty());

        List<Subscription> store = app.getStore().getSubscriptions();
        assertEquals(2, store.size());
        assertEquals(600, store.get(1).getTimeRanges().get(0).getStartTime());
        // assertSame checks that the posted holder carries the very object held in the store, not
        // an equal copy.
        assertSame(store.get(0), heard.get(0).getSubscription());
    }

    @Test
    public void signedInSessionComesWithItsSubscriptions() throws Exception {
        TravelguideUser device = TravelguideConfig.getCurrent().createUser();
        // The token is written through reflection; the Authorization check at the end looks for
        // this exact value.
        Field token = TravelguideUser.class.getDeclaredField("mToken");
        token.setAccessible(true);
        token.set(device, "device-token");
        // The device user is saved before the login, so the later requests can read this token.
        new Dao<>(app, TravelguideUser.class).save(device);
        List<TravelguideSyncUser> users = new ArrayList<>();
        List<ErrorResult> errors = new ArrayList<>();
        TaskQueue queue = new TaskQueue(app);
        UserSyncRequests.createLoginRequest(app, queue, users::addAll, errors::add,
                TravelguideConfig.getCurrent().newSyncUser(), "abonnee@example.org", "geheim56");
        // Each request reports through exactly one of the two lists, so a combined size of one
        // means this request has finished, whether it succeeded or failed.
        waitFor(() -> users.size() + errors.size() == 1);
        // Cleared so that the sync result is the only entry that users.get(0) can return.
        users.clear();

        UserSyncRequests.createSyncRequest(app, queue, users::addAll, errors::add);
        waitFor(() -> users.size() + errors.size() == 1);

        assertEquals(0, errors.size());
        assertEquals("abonnee@example.org", users.get(0).getUsername());
        Subscription subscription = users.get(0).getSubscriptions().get(0);
        assertEquals("21", subscription.getStopId());
        assertEquals(540, subscription.getTimeRanges().get(0).getEndTime());
        // The call recorded last is the session request made by the sync.
        ApiServer.Call session = server.get().getCalls().get(server.get().getCalls().size() - 1);
        assertEquals("GET", session.method);
        assertTrue(session.headers.get("Authorization").get(0).contains("identifier=\"device-token\""));
    }

    /** A database older than version 4 is dropped and built again. */
    @Test
    public void version3DatabaseIsRebuilt() {
        TravelguideProvider provider = provider();
        new Dao<>(app, Subscription.class).insert(favourite("11", 450));
        // Marking the open database as version 3 and shutting the provider down makes the next
        // getDatabase reopen it and run the upgrade from 3.
        provider.getDatabase().setVersion(3);
        provider.shutdown();

        assertEquals(6, provider.getDatabase().getVersion());
        Dao<Subscription> dao = new Dao<>(app, Subscription.class);
        // Zero rows shows that the stored favourite was lost in the rebuild, and the insert below
        // shows the rebuilt table still works.
        assertEquals(0, dao.count());
        dao.insert(favourite("21", 600));
        assertEquals(1, dao.count());
    }

    /** A version 4 database is brought to version 6 step by step and keeps its rows. */
    @Test
    public void version4DatabaseIsMigratedInSteps() {
        TravelguideProvider provider = provider();
        new Dao<>(app, Itinerary.class).insert(new Itinerary());
        SQLiteDatabase db = provider.getDatabase();
        // Removes the tables and columns that a version 4 schema lacks, so the upgrade has to add
        // them again.
        for (String sql : new String[] {"DROP TABLE lud_messages", "DROP TABLE realtime_infos",
                "ALTER TABLE itineraries DROP COLUMN mRealtimeInfo", "ALTER TABLE trip_legs DROP COLUMN mRealtimeStateStartTime",
                "ALTER TABLE trip_legs DROP COLUMN mRealtimeStateEndTime"}) {
            db.execSQL(sql);
        }
        db.setVersion(4);
        provider.shutdown();

        db = provider.getDatabase();

        assertEquals(6, db.getVersion());
        // The row inserted before the downgrade must survive both upgrade steps.
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "itineraries"));
        assertTrue(columns(db, "itineraries").contains("mRealtimeInfo"));
        assertTrue(columns(db, "trip_legs").contains("mRealtimeStateStartTime"));
        assertTrue(columns(db, "realtime_infos").contains("mCancellations"));
        assertTrue(columns(db, "lud_messages").contains("mText"));
    }

    private TravelguideProvider provider() {
        // Looks up the provider registered under the app's authority and returns the provider
        // object itself, giving the tests access to its database and shutdown.
        return (TravelguideProvider) app.getContentResolver()
                .acquireContentProviderClient(TravelguideConfig.getCurrent().getAuthority()).getLocalContentProvider();
    }

    /**
     * One stop with a single one-hour range. For example, favourite("11", 450) gives the range
     * 450–510.
     */
    private static Subscription favourite(String stopId, long start) {
        Subscription subscription = new Subscription();
        subscription.setStopId(stopId);
        SubscriptionTimeRange range = new SubscriptionTimeRange();
        range.setStartTime(start);
        range.setEndTime(start + 60);
        List<SubscriptionTimeRange> ranges = new ArrayList<>();
        ranges.add(range);
        subscription.setTimeRanges(ranges);
        return subscription;
    }

    private static List<String> columns(SQLiteDatabase db, String table) {
        List<String> columns = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        while (cursor.moveToNext()) {
            columns.add(cursor.getString(1));
        }
        cursor.close();
        return columns;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Tries at most 400 rounds, about four seconds plus the time the condition takes. Each
        // round first runs pending main-looper work, so results delivered to the main thread can
        // arrive.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Fails the test when the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }
}
