package nl.selvoto.travelguide.start;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import me.nortavel.ormsync.OrmSyncService;

import nl.selvoto.travelguide.ViewIds;
import nl.selvoto.travelguide.data.TravelguideConfig;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: starts the server stand-in, points the server setting at it, lets Robolectric
 * create the application and the launcher activity from the manifest, feeds a location fix, lets
 * the first load finish and prints what the screen shows. Its name keeps it out of the normal
 * test run; run it with {@code mvn -B test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer server = startServer();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        feedLocation(52.3791, 4.9003);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        final AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        final StickyListHeadersListView list = (StickyListHeadersListView) activity.findViewById(android.R.id.list);
        settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });

        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(ViewIds.stlTabs)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            System.out.println("Tab: " + texts(tabs.getChildAt(i)));
        }
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            System.out.println("Row: " + texts(rows.getView(i, null, list.getWrappedList())));
        }
        server.stop();
    }

    /**
     * Starts the server stand-in and points the server setting at it.
     */
    public static ApiServer startServer() throws Exception {
        ApiServer server = ApiServer.start();
        System.setProperty(TravelguideConfig.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
        return server;
    }

    /**
     * A test rule: the server stand-in behind the server setting during each test; afterwards the
     * server stops, the setting is cleared and the app's sticky events are removed.
     */
    public static class Server extends ExternalResource {
        private ApiServer server;

        @Override
        protected void before() throws Exception {
            server = startServer();
        }

        @Override
        protected void after() {
            System.clearProperty(TravelguideConfig.SERVER_PROPERTY);
            EventBus.getDefault().removeAllStickyEvents();
            server.stop();
        }

        public ApiServer get() {
            return server;
        }
    }

    /**
     * Feeds a GPS fix, which the location stand-in passes on.
     */
    public static void feedLocation(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(fix);
    }

    /**
     * Runs posted work and the services the app starts, as Android would, until done holds or ten
     * seconds pass; then waits up to ten seconds more for the sync services' worker threads to stop
     * themselves, so none outlives the test.
     */
    public static void settle(Callable<Boolean> done) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Service> syncs = new ArrayList<>();
        for (int i = 0; i < 100 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Intent start;
            while ((start = shadowOf(app).getNextStartedService()) != null) {
                Service service = Robolectric.buildService(Class.forName(start.getComponent().getClassName()).asSubclass(Service.class), start)
                        .create().startCommand(0, i).get();
                if (service instanceof OrmSyncService) {
                    syncs.add(service);
                }
            }
            Thread.sleep(100);
        }
        for (int i = 0; i < 100 && !syncs.isEmpty(); i++) {
            if (shadowOf(syncs.get(0)).isStoppedBySelf()) {
                syncs.remove(0);
            } else {
                Thread.sleep(100);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * The texts a view shows, joined with " | ".
     */
    public static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                if (text.length() > 0) {
                    out.append(out.length() > 0 ? " | " : "").append(text);
                }
            }
        }
        return out.toString();
    }
}
