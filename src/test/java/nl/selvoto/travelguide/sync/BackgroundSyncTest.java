/*
 * Tests that a mutation queued while the server cannot be reached is kept and retried. The server
 * setting first points at a port with nothing listening. The mutation is saved and a sync started,
 * and one run of the sync service must leave the mutation open and schedule an alarm that carries
 * a delay. A server is then started, the setting is pointed at it, and the scheduled retry intent
 * is run, which must send the registration request and move the mutation to its end state.
 */
package nl.selvoto.travelguide.sync;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import me.nortavel.ormprovider.query.Dao;
import me.nortavel.ormprovider.util.ProviderConfig;
import me.nortavel.ormsync.model.Mutation;
import me.nortavel.ormsync.util.SyncManager;
import nl.selvoto.travelguide.data.TravelguideConfig;
import nl.selvoto.travelguide.model.TravelguideUser;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A mutation queued while the server is down stays queued, the sync service schedules a
 * retry, and the retry sends it once the server answers.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundSyncTest {

    /**
     * Set only once the retry step is reached, so tearDown checks for null in case the test fails
     * before then.
     */
    private ApiServer server;

    @After
    public void tearDown() {
        System.clearProperty(TravelguideConfig.SERVER_PROPERTY);
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void mutationSavedOfflineIsSentOnceServerAnswers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int closedPort;
        // Binding to port 0 picks a free port, and closing the socket leaves nothing listening
        // there, so requests to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty(TravelguideConfig.SERVER_PROPERTY, "http://127.0.0.1:" + closedPort);
        // once the app's start-up work on this executor is done
        CountDownLatch started = new CountDownLatch(1);
        // The latch counts down only after all work queued earlier on the serial executor,
        // including the app's start-up work, has run. The 10-second timeout fails the test instead
        // of hanging it.
        AsyncTask.SERIAL_EXECUTOR.execute(started::countDown);
        assertTrue(started.await(10, TimeUnit.SECONDS));
        ProviderConfig.initialize(app);
        TravelguideUser user = TravelguideConfig.getCurrent().createUser();
        user.setRegId("stand-in:1");
        SyncManager.saveMutation(app, new Dao<>(app, TravelguideUser.class), 0L, null, user, true);
        SyncManager.startSync(app);
        Thread.sleep(20);

        // First run, against the closed port, which returns the intent of the alarm it scheduled
        // for the next run.
        Intent retry = runService(shadowOf(app).getNextStartedService());
        Dao<Mutation> mutations = new Dao<>(app, Mutation.class);
        assertFalse(mutations.first().isEnded());
        // Defaults to 0 when the extra is absent, so a retry intent without a delay fails this
        // check.
        assertEquals(1, retry.getIntExtra("me.nortavel.ormsync.OrmSyncService.CURRENT_DELAY", 0));

        server = ApiServer.start();
        // The server setting is pointed at the new server before the retry runs.
        System.setProperty(TravelguideConfig.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
        runService(retry);
        assertEquals("POST", server.getCalls().get(0).method);
        // The URI is passed as the assertion message, so a failure shows which call was made.
        assertTrue(server.getCalls().get(0).uri, server.getCalls().get(0).uri.contains("/register?"));
        // The expected end state after the successful send is 3.
        assertEquals(3, mutations.first().getEndState());
    }

    /**
     * Runs one start of the sync service until it stops itself; returns the intent of the alarm
     * it set for its next run.
     */
    private static Intent runService(Intent start) throws Exception {
        // Builds and starts the service with start id 1, then polls up to 200 times at 50 ms each,
        // about ten seconds, until it has called stopSelf.
        MutationSyncService service = Robolectric.buildService(MutationSyncService.class, start).create().startCommand(0, 1).get();
        for (int i = 0; i < 200 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(50);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
        AlarmManager alarms = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
        // The PendingIntent of the scheduled alarm yields the intent the service will receive on
        // its next run.
        return shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
    }
}
