package nl.selvoto.travelguide.ui.activity;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import me.nortavel.ormprovider.query.Dao;
import me.nortavel.ormprovider.util.ProviderConfig;

import nl.selvoto.travelguide.data.TravelguideConfig;
import nl.selvoto.travelguide.model.TravelguideUser;
import server.ApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the screen tests share: a registered device user, and running posted work (and the services
 * the app starts) until a condition holds.
 */
public final class StopsTestSupport {

    private StopsTestSupport() {
    }

    /**
     * Once the app's start-up read of the stored favourites (on the serial executor) is done: a
     * registered device user, whose token names the server session.
     */
    public static void registerDevice() throws Exception {
        FutureTask<Void> loaded = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(loaded);
        loaded.get();
        ProviderConfig.initialize(RuntimeEnvironment.getApplication());
        TravelguideUser user = TravelguideConfig.getCurrent().createUser();
        set(user, "mServerId", 7L);
        set(user, "mToken", "device-token");
        new Dao<>(RuntimeEnvironment.getApplication(), TravelguideUser.class).save(user);
    }

    private static void set(Object target, String name, Object value) throws Exception {
        Field field = TravelguideUser.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** Runs posted work and the services the app starts until done holds or ten seconds pass. */
    static void settle(Callable<Boolean> done) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 100 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Intent start;
            while ((start = shadowOf(app).getNextStartedService()) != null) {
                Robolectric.buildService(Class.forName(start.getComponent().getClassName()).asSubclass(Service.class), start)
                        .create().startCommand(0, i);
            }
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Runs posted work until done holds, for at most 400 rounds of 10 ms. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
        ShadowLooper.idleMainLooper();
    }

    /** The calls whose path and query contain part. */
    public static int count(ApiServer server, String part) {
        int n = 0;
        for (ApiServer.Call call : server.getCalls()) {
            if (call.uri.contains(part)) {
                n++;
            }
        }
        return n;
    }
}
