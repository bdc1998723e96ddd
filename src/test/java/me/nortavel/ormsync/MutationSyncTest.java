/*
 * Checks how rows get from the server into the database and back: one mutation is wrapped in a
 * MutationAggregation, OrmSyncConfig supplies a syncer that sends it and a loader that parses the
 * response, and syncObjects writes rows. The later tests save mutations, run the sync adapter
 * through sync(), and then check the calls the server rule recorded and how many Mutation rows
 * reached end state 3. The mMutations Dao is rebuilt before each test. Its client is handed to
 * every loader, and the tests query it by endstate.
 */
package me.nortavel.ormsync;

import android.app.Application;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import org.apache.http.entity.StringEntity;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import me.nortavel.ormprovider.query.Dao;
import me.nortavel.ormsync.model.ModelSyncLoader;
import me.nortavel.ormsync.model.Mutation;
import me.nortavel.ormsync.model.MutationAggregation;
import me.nortavel.ormsync.mutation.MutationListener;
import me.nortavel.ormsync.mutation.MutationQueue;
import me.nortavel.ormsync.util.OrmSyncConfig;
import me.nortavel.ormsync.util.SyncManager;

import nl.selvoto.travelguide.data.TravelguideConfig;
import nl.selvoto.travelguide.model.Alert;
import nl.selvoto.travelguide.model.TravelguideUser;
import nl.selvoto.travelguide.model.wrapper.AlertsWrapper;
import nl.selvoto.travelguide.start.StartApp;
import nl.selvoto.travelguide.veolia.model.GCMNotification;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A model list synced from JSON into the app's database. Stored mutations sent to the
 * server by the sync adapter. A MutationQueue watching a mutation end. The file of a
 * synced row downloaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MutationSyncTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * Starts the server for each test. mServer.get().getCalls() returns the requests it received,
     * in order, which the asserts count and inspect.
     */
    @Rule
    public final StartApp.Server mServer = new StartApp.Server();
    private Dao<Mutation> mMutations;

    @Before
    public void setUp() throws Exception {
        // Rebuilt before each test so no test reuses a Dao from an earlier one.
        mMutations = new Dao<>(mContext, Mutation.class);
    }

    @Test
    public void listResponseBecomesRows() throws Exception {
        // The aggregation wraps a single mutation for the list class, with -1, 0 and null extras.
        MutationAggregation list = new MutationAggregation(SyncManager.newMutation(-1, 0, AlertsWrapper.class, false, null, null));
        OrmSyncConfig config = OrmSyncConfig.checkTableNames();
        ModelSyncLoader<AlertsWrapper> loader = config.createStore(mContext, list, mMutations.getClient());

        // loadResponse must run before syncObjects: the syncer's real request to the server rule
        // produces the entity, the loader parses it, and only then are rows written.
        loader.loadResponse(config.createSyncer(mContext, list).sendRequest());
        loader.syncObjects();

        // After syncing, the loader state is 3 and the server's list yields two alerts, one of
        // them keyed alert:1.
        assertEquals(3, loader.getState());
        Dao<Alert> alerts = new Dao<>(mContext, Alert.class);
        assertEquals(2, alerts.count());
        assertEquals("Line 12 diverted", alerts.select("mAlertId = ?", "alert:1").get().getHeader());
    }

    @Test
    public void zuluDateKeepsItsMilliseconds() throws Exception {
        MutationAggregation news = new MutationAggregation(SyncManager.newMutation(-1, 0, GCMNotification.class, false, null, null));
        // This test and the digits test set the batch count to 200 before loading, while the first
        // list test keeps the default.
        news.setBatchCount(200);
        ModelSyncLoader<GCMNotification> loader = OrmSyncConfig.checkTableNames().createStore(mContext, news, mMutations.getClient());

        // The JSON is fed in as a StringEntity, so no server call is made, and loadObjects parses
        // the objects without storing them.
        loader.loadResponse(new StringEntity("{\"news_items\":[{\"id\":1,\"created_at\":\"2015-01-02T10:00:00.123Z\"}]}"));

        // The expected milliseconds end in 123, the fraction in the string, so the parser has to
        // keep the fraction and read the trailing Z as UTC.
        assertEquals(1420192800123L, loader.loadObjects().get(0).getCreatedAt().getTimeInMillis());
    }

    @Test
    public void alertIdsBecomeKeysFromAllTheirDigits() throws Exception {
        MutationAggregation list = new MutationAggregation(SyncManager.newMutation(-1, 0, AlertsWrapper.class, false, null, null));
        list.setBatchCount(200);
        ModelSyncLoader<AlertsWrapper> longIds = OrmSyncConfig.checkTableNames().createStore(mContext, list, mMutations.getClient());
        // Both numeric parts exceed the int maximum of 2147483647 and differ only in their last
        // digit; if a key were cut or wrapped, the two alerts could share one key and the count
        // would not be 2.
        longIds.loadResponse(new StringEntity("{\"id\":1,\"alerts\":[{\"id\":\"alert:100000000001\"},{\"id\":\"alert:100000000002\"}],\"routes\":[],\"stops\":[]}"));
        longIds.syncObjects();
        assertEquals(2, new Dao<>(mContext, Alert.class).count());
    }

    @Test
    public void createAndUpdateAreSentAsOnePost() throws Exception {
        Dao<TravelguideUser> users = new Dao<>(mContext, TravelguideUser.class);
        TravelguideUser user = device("stand-in:1");
        // Inserting gives the user its local id, which the mutations and the update below refer
        // to.
        users.insert(user);
        // A null before-object with the user as after-object records a create.
        SyncManager.saveMutation(mContext, users, 0, null, user, false);
        // The snapshot holds the old reg id under the same local id, so the second mutation pairs
        // the old and the new state as an update.
        TravelguideUser before = device("stand-in:1");
        before.setId(user.getId());
        user.setRegId("stand-in:2");
        users.update(user);
        SyncManager.saveMutation(mContext, users, 0, before, user, false);

        sync();

        // Only one request arrives: the create and the update reach the server as a single POST
        // carrying the newer reg id, with its colon form-encoded as %3A.
        assertEquals(1, mServer.get().getCalls().size());
        ApiServer.Call post = mServer.get().getCalls().get(0);
        assertEquals("POST", post.method);
        assertTrue(post.body, post.body.contains("reg_id=stand-in%3A2"));
        TravelguideUser stored = users.first();
        assertEquals(1, users.count());
        // After the pass, the stored row's server id equals its local id, and both saved mutations
        // are in end state 3.
        assertEquals((long) stored.getServerId(), stored.getId());
        assertEquals(2, mMutations.select("endstate = ?", 3).getAll().size());
    }

    @Test
    public void queueHearsTheMutationEnd() throws Exception {
        Mutation mutation = SyncManager.newMutation(-1, 0, AlertsWrapper.class, false, null, null);
        // The mutation is stored first so the adapter pass has a row to process.
        mMutations.insert(mutation);
        // A one-element array lets the anonymous listener change the count.
        final int[] changes = {0};
        MutationQueue queue = new MutationQueue(mContext, new MutationListener() {
            @Override
            public void onQueueChanged() {
                changes[0]++;
            }
        });
        queue.addMutation(mutation);
        // The queue reports waiting right after the add, before any sync has run.
        assertTrue(queue.isWaiting());

        sync();
        // Listener calls posted to the main looper only run when it is idled, so this has to come
        // before the asserts.
        ShadowLooper.idleMainLooper();

        assertEquals(1, changes[0]);
        assertTrue(queue.hasResults());
        assertEquals(3, queue.findFinishedMutation().getEndState());
    }

    @Test
    public void fileOfSyncedRowIsDownloaded() throws Exception {
        TravelguideUser user = device("stand-in:1");
        new Dao<>(mContext, TravelguideUser.class).insert(user);
        // The mutation is tied to the inserted user's id.
        mMutations.insert(SyncManager.newMutation(user.getId(), 0, GCMNotification.class, false, null, null));

        // Only one mutation is inserted, yet two end in state 3, so the first pass leads to a
        // further mutation that the second pass completes.
        sync();
        sync();

        File file = new File(mContext.getFilesDir(), "remote_files/127.0.0.1/files/timetable.png");
        // Bytes 1 to 3 of a PNG file spell PNG in its signature, so this shows real image bytes
        // were written.
        assertEquals("PNG", new String(Files.readAllBytes(file.toPath()), 1, 3));
        assertEquals(2, mMutations.select("endstate = ?", 3).getAll().size());
    }

    /**
     * The app's device user with the given push id.
     */
    private static TravelguideUser device(String regId) {
        // The user comes from the current config, so its class matches what the app syncs.
        TravelguideUser user = TravelguideConfig.getCurrent().createUser();
        user.setRegId(regId);
        return user;
    }

    /**
     * One pass of the sync adapter, as OrmSyncService runs it; the mutations it waits for are
     * due a moment later.
     */
    private void sync() throws InterruptedException {
        // The 20 ms pause lets mutations timed just ahead of now fall due before the pass.
        Thread.sleep(20);
        Bundle extras = new Bundle();
        extras.putInt("iterations_to_do", 5);
        // Passes no account, no provider client and a fresh SyncResult; only the current config's
        // authority and the iterations extra are given.
        new MutationSyncAdapter(mContext, true).onPerformSync(null, extras, TravelguideConfig.getCurrent().getAuthority(), null, new SyncResult());
    }
}
