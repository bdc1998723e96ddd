package nl.selvoto.travelguide.ui.activity;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import nl.selvoto.travelguide.data.TravelguideConfig;
import server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the stop and line tests share: the server stand-in behind the server setting, and running
 * posted work and started services until a condition holds.
 */
final class StopsTestSupport {

    private StopsTestSupport() {
    }

    static ApiServer startServer() throws Exception {
        ApiServer server = ApiServer.start();
        System.setProperty(TravelguideConfig.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
        return server;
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

    /** The calls whose path and query contain part. */
    static int count(ApiServer server, String part) {
        int n = 0;
        for (ApiServer.Call call : server.getCalls()) {
            if (call.uri.contains(part)) {
                n++;
            }
        }
        return n;
    }

    /** The texts a view shows, joined with " | ". */
    static String texts(View view) {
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
