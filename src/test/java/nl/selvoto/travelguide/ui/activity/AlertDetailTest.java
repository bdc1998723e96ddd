/*
 * Tests the alert detail screen when it is opened with an alert id and when it is opened with an
 * Alert object. With only an id, the screen must load the alerts itself (tracked through the
 * sticky AlertsHolder event), then show the matching alert or, for an unknown id, its empty view.
 * With an object, it shows that alert's header and description. The rule clears sticky events
 * after each test, so each test starts with no alerts held.
 */
package nl.selvoto.travelguide.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import de.greenrobot.event.EventBus;

import me.nortavel.ormsync.OrmApplication;
import me.nortavel.ormsync.controller.TaskQueue;

import nl.selvoto.travelguide.data2.AlertsHolder;
import nl.selvoto.travelguide.model.Alert;
import nl.selvoto.travelguide.model.wrapper.AlertsWrapper;
import nl.selvoto.travelguide.start.StartApp;
import nl.selvoto.travelguide.util.AlertLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The alert detail screen, reached with an alert id (the detours list, the push) or with the
 * alert itself (the line and stop screens).
 */
@RunWith(RobolectricTestRunner.class)
public class AlertDetailTest {

    @Rule
    public final StartApp.Server server = new StartApp.Server();

    @Before
    public void setUp() throws Exception {
        StopsTestSupport.registerDevice();
    }

    /** With no alerts held yet the screen loads them, then finds its alert; an unknown id shows the empty view. */
    @Test
    public void fromIndexLoadsAlertsAndShowsTheOneAsked() throws Exception {
        // The first start, with no alerts held yet, so the screen has to load them before it can
        // fill its views.
        AlertDetailActivity activity = start(new Intent().putExtra("alert_index", "alert:1"));
        // Waits for the title, which is filled only after the asynchronous load completes.
        waitFor(() -> text(activity, android.R.id.title).length() > 0);

        assertEquals("Line 12 diverted", text(activity, android.R.id.title));
        assertEquals("Works on the Dam: line 12 does not stop at Dam, platform A.", text(activity, android.R.id.text1));
        assertEquals("Stad, Dam", text(activity, android.R.id.summary));
        // Checks only the opening word, leaving the rest of this text unpinned.
        assertTrue(text(activity, android.R.id.text2).startsWith("From "));
        assertEquals(View.GONE, activity.emptyView.getVisibility());

        // Started after the first screen's load, so the alerts are already held, and the checks
        // run right after start with no wait.
        AlertDetailActivity unknown = start(new Intent().putExtra("alert_index", "alert:9"));
        assertEquals(View.VISIBLE, unknown.emptyView.getVisibility());
        assertEquals(View.GONE, unknown.scrollView.getVisibility());
    }

    @Test
    public void fromLineScreenShowsTheGivenAlert() throws Exception {
        OrmApplication app = (OrmApplication) RuntimeEnvironment.getApplication();
        AlertLoader.loadAlerts(app, new TaskQueue(app), null);
        // The loaded alerts arrive as a sticky AlertsHolder event, which stays on the bus after
        // posting.
        waitFor(() -> EventBus.getDefault().getStickyEvent(AlertsHolder.class) != null);
        // the line screens hand over alerts linked to their lines and stops
        AlertsWrapper alerts = EventBus.getDefault().getStickyEvent(AlertsHolder.class).getAlerts();
        // Links the alerts before handing one over, as the line and stop screens do.
        AlertLoader.linkAlertEntities(alerts);
        Alert alert = alerts.getAlerts().get(0);

        AlertDetailActivity activity = start(new Intent().putExtra("extra_alert", alert));

        // Expected values come from the alert object itself, so this test does not depend on fixed
        // texts.
        assertEquals(alert.getHeader(), text(activity, android.R.id.title));
        assertEquals(alert.getDescription(), text(activity, android.R.id.text1));
    }

    private static AlertDetailActivity start(Intent intent) {
        // Sets the target component on the caller's intent, so callers only need to add extras.
        intent.setClass(RuntimeEnvironment.getApplication(), AlertDetailActivity.class);
        // setup() takes the activity through create, start and resume. Idling the looper then runs
        // the work those steps posted.
        AlertDetailActivity activity = Robolectric.buildActivity(AlertDetailActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String text(AlertDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The same bounded polling as elsewhere: at most 400 rounds of idling the main looper and
     * sleeping 10 ms, then a final assertion that fails on timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
