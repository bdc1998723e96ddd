package nl.selvoto.travelguide.veolia;

import android.app.Application;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import me.nortavel.ormprovider.query.Dao;
import nl.selvoto.travelguide.data2.SyncUserHolder;
import nl.selvoto.travelguide.sync.MutationSyncService;
import nl.selvoto.travelguide.veolia.model.VeoliaSyncUser;
import nl.selvoto.travelguide.veolia.model.VeoliaUser;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test set-up shared by the operator tests: the signed-in account of the server stand-in's data
 * (reiziger@example.org, person 42) and waiting for background work.
 */
final class OperatorServer {
    static final String EMAIL = "reiziger@example.org";
    static final String PASSWORD = "geheim12";

    private OperatorServer() {
    }

    /**
     * Stores the device user with the account password, the key that signs the requests, and
     * posts the account as the signed-in sync user.
     */
    static VeoliaUser signIn() throws Exception {
        VeoliaUser device = new VeoliaUser();
        device.setPassword(PASSWORD);
        new Dao<>(RuntimeEnvironment.getApplication(), VeoliaUser.class).insert(device);
        VeoliaSyncUser account = new VeoliaSyncUser();
        account.setUsername(EMAIL);
        Field id = VeoliaSyncUser.class.getDeclaredField("mVeoliaId");
        id.setAccessible(true);
        id.setLong(account, 42);
        EventBus.getDefault().postSticky(new SyncUserHolder(account));
        return device;
    }

    /**
     * Runs the sync service the app asked for, if it did.
     */
    static void runSyncService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedService();
        if (intent != null) {
            sync = Robolectric.buildService(MutationSyncService.class, intent).create().startCommand(0, 1).get();
        }
    }

    private static MutationSyncService sync;

    /**
     * Waits until the last sync pass has ended, so that it writes nothing into the next test.
     */
    static void finishSync() throws Exception {
        if (sync != null) {
            idleUntil(() -> shadowOf(sync).isStoppedBySelf());
            sync = null;
        }
    }

    /**
     * Lets posted work run until the condition holds, for at most 10 s.
     */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
