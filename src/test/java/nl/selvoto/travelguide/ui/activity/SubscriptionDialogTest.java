package nl.selvoto.travelguide.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.DialogFragment;
import android.widget.Switch;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import de.greenrobot.event.EventBus;

import me.nortavel.ormprovider.query.Dao;
import me.nortavel.ormprovider.util.ProviderConfig;
import me.nortavel.ormsync.OrmApplication;
import me.nortavel.ormsync.controller.TaskQueue;

import net.simonvt.widget.TimePicker;

import nl.selvoto.travelguide.DrawableIds;
import nl.selvoto.travelguide.TravelguideApplication;
import nl.selvoto.travelguide.ViewIds;
import nl.selvoto.travelguide.data.TravelguideConfig;
import nl.selvoto.travelguide.data2.SyncUserHolder;
import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.model.Subscription;
import nl.selvoto.travelguide.model.SubscriptionTimeRange;
import nl.selvoto.travelguide.model.TravelguideUser;
import nl.selvoto.travelguide.model.wrapper.RoutesWrapper;
import nl.selvoto.travelguide.start.StartApp;
import nl.selvoto.travelguide.util.RouteAndTripLoaders;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static nl.selvoto.travelguide.ui.activity.StopsTestSupport.waitFor;

/**
 * The bell on the departures of a line at a stop opens the notification settings; a chosen
 * set of days and time ranges is kept on the device when signed out, and on the account (POST,
 * PUT on a change, DELETE) when signed in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TravelguideApplication.class)
public class SubscriptionDialogTest {

    @Rule
    public final StartApp.Server server = new StartApp.Server();

    /**
     * Runs before each test so both tests start with a saved device user.
     */
    @Before
    public void setUp() throws Exception {
        // the app's first load of the stored subscriptions has run, then the registered device,
        // whose token names the server session
        FutureTask<Void> loaded = new FutureTask<>(() -> null);
        // The serial executor runs its tasks in order, so when get() returns, every task queued
        // before this no-op has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(loaded);
        loaded.get();
        ProviderConfig.initialize(RuntimeEnvironment.getApplication());
        TravelguideUser user = TravelguideConfig.getCurrent().createUser();
        // Reflection sets the private token field, which has no setter here.
        Field token = TravelguideUser.class.getDeclaredField("mToken");
        token.setAccessible(true);
        token.set(user, "device-token");
        new Dao<>(RuntimeEnvironment.getApplication(), TravelguideUser.class).save(user);
    }

    /** Signed out: Monday and Wednesday, 07:30 to 09:00, become one row and one range row. */
    @Test
    public void signedOutSubscriptionIsStoredOnTheDevice() throws Exception {
        RouteDirectionStopDetailActivity activity = departures();
        AlertDialog dialog = open(activity);
        // The checks below need Monday and Wednesday set and Tuesday, Thursday and Friday cleared,
        // so these taps turn off days the dialog starts with.
        dialog.findViewById(ViewIds.txtvTue).performClick();
        dialog.findViewById(ViewIds.txtvThu).performClick();
        dialog.findViewById(ViewIds.txtvFri).performClick();
        // 07:30 is 7 × 60 + 30 = 450 minutes; the end is not set here, so 540 (09:00) comes from
        // the dialog's default range.
        setStart(dialog, 7, 30);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Dao<Subscription> dao = new Dao<>(activity, Subscription.class);
        // Exactly one row, not one per selected day.
        waitFor(() -> dao.count() == 1);
        Subscription stored = dao.setWhere("mSubscriptionTimeRanges").first();
        assertEquals(activity.stop.getStopId(), stored.getStopId());
        assertEquals(activity.routeDirection.getRouteId(), stored.getRouteId());
        assertTrue(stored.isMonday() && stored.isWednesday());
        assertFalse(stored.isTuesday() || stored.isThursday() || stored.isFriday() || stored.isSaturday() || stored.isSunday());
        List<SubscriptionTimeRange> ranges = new Dao<>(activity, SubscriptionTimeRange.class).fetchAll();
        assertEquals(1, ranges.size());
        // Times are minutes after midnight: 450 is 07:30 and 540 is 09:00.
        assertEquals(450, ranges.get(0).getStartTime());
        assertEquals(540, ranges.get(0).getEndTime());
        // After saving, the bell's icon must be created from the ic_menu_notification resource.
        assertEquals(DrawableIds.ic_menu_notification,
                shadowOf(shadowOf(activity).getOptionsMenu().findItem(ViewIds.mnNotification).getIcon()).getCreatedFromResId());
    }

    /** Signed in: the new subscription is posted with its ranges, a change is put, delete removes it. */
    @Test
    public void signedInSubscriptionIsKeptOnTheAccount() throws Exception {
        // Logs in through the profile screen first, so the sticky user is signed in when the
        // dialog saves.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        waitFor(() -> profile.sessionFound && !profile.loading);
        profile.emailField.setText("reiziger@example.org");
        profile.passwordField.setText("geheim12");
        profile.loginButton.performClick();
        waitFor(() -> profile.user != null && !profile.loading);

        RouteDirectionStopDetailActivity activity = departures();
        AlertDialog dialog = open(activity);
        ((Switch) dialog.findViewById(ViewIds.swiNotifications)).setChecked(true);
        setStart(dialog, 7, 30);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for one POST and for the account's subscription list to fill; that list gives the
        // id the later URIs must carry.
        waitFor(() -> calls("POST").size() == 1 && !accountSubscriptions().isEmpty());
        // The POST body must carry the range in JSON minutes.
        assertTrue(calls("POST").get(0).body.contains("\"time_ranges\":[{\"start_time\":450,\"end_time\":540}]"));
        long id = accountSubscriptions().get(0).getId();

        dialog = open(activity);
        // Saving an existing subscription after a change must PUT to its id, not POST again.
        dialog.findViewById(ViewIds.txtvSat).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> calls("PUT").size() == 1);
        assertTrue(calls("PUT").get(0).uri.contains("/useradmin/user/subscriptions/" + id));

        dialog = open(activity);
        // The delete icon sends DELETE without the positive button.
        dialog.findViewById(ViewIds.imgvDelete).performClick();
        waitFor(() -> calls("DELETE").size() == 1);
        assertTrue(calls("DELETE").get(0).uri.contains("/useradmin/user/subscriptions/" + id));
    }

    /** Line 12 towards its end, then the departures at its first stop, as the line screen opens them. */
    private RouteDirectionStopDetailActivity departures() throws Exception {
        OrmApplication app = (OrmApplication) RuntimeEnvironment.getApplication();
        RouteDirection[] direction = new RouteDirection[1];
        RouteAndTripLoaders.createRoutesLoader(app, new TaskQueue(app), (List<RoutesWrapper> result) -> {
            for (RouteDirection d : result.get(0).getRouteDirections()) {
                if (d.getDirectionId() == 0) {
                    direction[0] = d;
                }
            }
        }, null, "12");
        waitFor(() -> direction[0] != null);
        Intent intent = new Intent(app, RouteDirectionDetailActivity.class)
                .putExtra("extra_route_direction", direction[0])
                .putExtra("extra_route_direction_stop", direction[0].getStop());
        RouteDirectionDetailActivity line = Robolectric.buildActivity(RouteDirectionDetailActivity.class, intent).setup().get();
        waitFor(() -> line.stopAdapter.getCount() > 0);
        // A tap on stop row 0 queues the departures intent, which is built by hand below.
        line.stopList.performItemClick(null, 0, 0);
        RouteDirectionStopDetailActivity activity = Robolectric.buildActivity(RouteDirectionStopDetailActivity.class,
                shadowOf(line).getNextStartedActivity()).setup().get();
        // The departures screen is usable once its stop is set.
        waitFor(() -> activity.stop != null);
        return activity;
    }

    /** The bell, then the dialog once its stored subscription (or the default range) is shown. */
    private static AlertDialog open(RouteDirectionStopDetailActivity activity) throws Exception {
        // Idling after the menu click lets the fragment transaction commit, so the lookup by tag
        // finds the dialog.
        shadowOf(activity).clickMenuItem(ViewIds.mnNotification);
        ShadowLooper.idleMainLooper();
        // getDialog is null until the fragment has created its dialog, which the idle above makes
        // happen.
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("NotificationSettingsDialog")).getDialog();
        // Waits until at least one time block row is shown, the stored range or the default one.
        waitFor(() -> ((android.view.ViewGroup) dialog.findViewById(ViewIds.llTimeBlocks)).getChildCount() > 0);
        return (AlertDialog) dialog;
    }

    /** Taps the start of the first range and picks the time on the picker that opens. */
    private static void setStart(AlertDialog dialog, int hour, int minute) {
        dialog.findViewById(ViewIds.btnFrom).performClick();
        // Calendar.getInstance keeps today's date and the current seconds; only the hour and
        // minute are set.
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        ((TimePicker) dialog.findViewById(ViewIds.tpTime)).setValue(time);
        // Confirms the picked time into the first range.
        dialog.findViewById(ViewIds.btnSetTimeRange).performClick();
    }

    /**
     * Returns an empty list in place of null, so isEmpty and size work before the account has any
     * subscription; it throws if no SyncUserHolder is posted.
     */
    private static List<Subscription> accountSubscriptions() {
        List<Subscription> subscriptions = EventBus.getDefault().getStickyEvent(SyncUserHolder.class).getUser().getSubscriptions();
        return subscriptions != null ? subscriptions : new ArrayList<Subscription>();
    }

    /**
     * Keeps only the subscription calls with this method, in recorded order.
     */
    private List<ApiServer.Call> calls(String method) {
        List<ApiServer.Call> calls = new ArrayList<>();
        for (ApiServer.Call call : server.get().getCalls()) {
            if (call.method.equals(method) && call.uri.contains("/useradmin/user/subscriptions")) {
                calls.add(call);
            }
        }
        return calls;
    }
}
