/*
 * Seeds two subscriptions for line R1, direction 0, at stops 11 and 21, each on Monday from 07:30
 * to 09:00. Each is written both to the local table through a Dao and to the app's in-memory
 * store. It then logs in through ProfileActivity and waits until two subscription POSTs are
 * recorded and the local table is empty. The checks cover the emptied store, the range in each
 * POST body and the user's two subscriptions.
 */
package nl.selvoto.travelguide.ui.activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import me.nortavel.ormprovider.query.Dao;

import nl.selvoto.travelguide.TravelguideApplication;
import nl.selvoto.travelguide.model.Subscription;
import nl.selvoto.travelguide.model.SubscriptionTimeRange;
import nl.selvoto.travelguide.start.StartApp;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static nl.selvoto.travelguide.ui.activity.StopsTestSupport.waitFor;

/**
 * The notifications kept on the device while signed out go to the account at login, and the
 * device copy is cleared once they are all sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TravelguideApplication.class)
public class SubscriptionSyncTest {

    @Rule
    public final StartApp.Server server = new StartApp.Server();

    @Test
    public void loginMovesLocalSubscriptionsToTheAccount() throws Exception {
        // The device user must exist before the profile screen's session check.
        StopsTestSupport.registerDevice();
        TravelguideApplication app = (TravelguideApplication) RuntimeEnvironment.getApplication();
        Dao<Subscription> dao = new Dao<>(app, Subscription.class);
        for (String stopId : new String[] {"11", "21"}) {
            Subscription subscription = new Subscription();
            // the store gives new rows no id of their own yet, so each gets a distinct local one
            subscription.setId(-app.getStore().getSubscriptions().size() - 1);
            subscription.setStopId(stopId);
            subscription.setRouteId("R1");
            subscription.setDirectionId("0");
            subscription.setMonday(true);
            SubscriptionTimeRange range = new SubscriptionTimeRange();
            // 450 and 540 are minutes after midnight, 07:30 and 09:00.
            range.setStartTime(450);
            range.setEndTime(540);
            List<SubscriptionTimeRange> ranges = new ArrayList<>();
            ranges.add(range);
            subscription.setTimeRanges(ranges);
            dao.insert(subscription);
            // Added to the store after the insert, so the store size grows: the first row gets id
            // -1 and the second gets -2.
            app.getStore().getSubscriptions().add(subscription);
        }

        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        waitFor(() -> activity.sessionFound && !activity.loading);
        activity.emailField.setText("reiziger@example.org");
        activity.passwordField.setText("geheim12");
        activity.loginButton.performClick();
        // Waits for both conditions, because the POSTs may be recorded before the local rows are
        // deleted.
        waitFor(() -> posts().size() == 2 && dao.count() == 0);

        assertTrue(app.getStore().getSubscriptions().isEmpty());
        for (ApiServer.Call call : posts()) {
            // The body is the failure message, so a mismatch shows what was sent.
            assertTrue(call.body, call.body.contains("\"time_ranges\":[{\"start_time\":450,\"end_time\":540}]"));
        }
        // The account must end with one subscription per seeded row.
        assertEquals(2, activity.user.getSubscriptions().size());
    }

    /**
     * Only POSTs to the subscriptions path count; the login POST goes to a different path.
     */
    private List<ApiServer.Call> posts() {
        List<ApiServer.Call> posts = new ArrayList<>();
        for (ApiServer.Call call : server.get().getCalls()) {
            if (call.method.equals("POST") && call.uri.contains("/useradmin/user/subscriptions")) {
                posts.add(call);
            }
        }
        return posts;
    }
}
