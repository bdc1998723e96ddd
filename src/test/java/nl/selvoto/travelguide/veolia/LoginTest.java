/*
 * Tests the operator-account login through OperatorServer. The button click queues the user,
 * runSyncService runs the sync that authenticates it, and idleUntil waits for the screen to
 * finish. The tests then check the recorded calls and the stored MijnVeoliaUser row. The last test
 * uses looper time to check the ten-second failure timer, both after a refusal and with no answer
 * at all.
 */
package nl.selvoto.travelguide.veolia;

import android.widget.Button;
import android.widget.EditText;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import me.nortavel.ormprovider.query.Dao;
import nl.selvoto.travelguide.start.StartApp;
import nl.selvoto.travelguide.veolia.model.MijnVeoliaUser;
import nl.selvoto.travelguide.veolia.ui.activity.MijnVeoliaLoginActivity;
import nl.selvoto.veolia.R;
import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logging in to the operator account queues the user, the background sync authenticates it
 * and stores the profile, and the screen closes; logging out clears the profile.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final StartApp.Server server = new StartApp.Server();

    @After
    public void tearDown() throws Exception {
        // @After runs even when a test fails, so finishSync is called after every test.
        OperatorServer.finishSync();
    }

    @Test
    public void logsInThroughTheSyncAndLogsOut() throws Exception {

        final MijnVeoliaLoginActivity login = Robolectric.buildActivity(MijnVeoliaLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etxtEmail)).setText(OperatorServer.EMAIL);
        ((EditText) login.findViewById(R.id.etxtPassword)).setText(OperatorServer.PASSWORD);
        login.findViewById(R.id.btnLogin).performClick();
        // The click alone only queues the user; authentication happens when the sync service runs.
        OperatorServer.runSyncService();
        // The screen finishes itself once the sync has stored the profile.
        OperatorServer.idleUntil(login::isFinishing);

        ApiServer.Call call = server.get().getCalls().get(0);
        // Call 0 is the first request the server saw, so authentication comes first; the e-mail's
        // @ is sent encoded as %40 and the password unchanged.
        assertTrue(call.uri, call.uri.startsWith("/AppStream/CallService/authenticate?apiKEY=YOUR_API_KEY&email=reiziger%40example.org&password=geheim12"));
        Dao<MijnVeoliaUser> users = new Dao<>(RuntimeEnvironment.getApplication(), MijnVeoliaUser.class);
        // Exactly one user row exists after the login.
        assertEquals(1, users.count());
        assertEquals("Eva", users.first().getFirstName());

        // Opened again, the screen offers to log out, which clears the profile but keeps the e-mail.
        MijnVeoliaLoginActivity again = Robolectric.buildActivity(MijnVeoliaLoginActivity.class).setup().get();
        final Button button = (Button) again.findViewById(R.id.btnLogin);
        // The new screen reads the stored user asynchronously and relabels its button to log out
        // once it has done so.
        OperatorServer.idleUntil(() -> button.getText().toString().equals(again.getString(R.string.log_out)));
        button.performClick();
        // Logging out keeps the row and its username but clears the profile fields.
        assertNull(users.first().getFirstName());
        assertEquals(OperatorServer.EMAIL, users.first().getUsername());
        // The button returns to the login label without the screen being rebuilt.
        assertEquals(again.getString(R.string.login), button.getText().toString());
    }

    @Test
    public void passwordIsSentAsTyped() throws Exception {
        final MijnVeoliaLoginActivity login = Robolectric.buildActivity(MijnVeoliaLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etxtEmail)).setText("pendelaar@example.org");
        ((EditText) login.findViewById(R.id.etxtPassword)).setText("Geheim34");
        login.findViewById(R.id.btnLogin).performClick();
        OperatorServer.runSyncService();
        OperatorServer.idleUntil(login::isFinishing);
        // The profile stored for this second account shows that the server accepted these
        // credentials exactly as typed.
        assertEquals("Sam", new Dao<>(RuntimeEnvironment.getApplication(), MijnVeoliaUser.class).first().getFirstName());
    }

    @Test
    public void failureDialogAfterTenSecondsOnlyWhileStillPending() throws Exception {
        final MijnVeoliaLoginActivity login = Robolectric.buildActivity(MijnVeoliaLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etxtEmail)).setText(OperatorServer.EMAIL);
        ((EditText) login.findViewById(R.id.etxtPassword)).setText("wrong");

        // Refused by the server: the error is toasted, the progress dialog closes and no dialog follows.
        login.findViewById(R.id.btnLogin).performClick();
        OperatorServer.runSyncService();
        // The refusal is reported by a toast; the wait ends when one appears.
        OperatorServer.idleUntil(() -> ShadowToast.getLatestToast() != null);
        // Advancing 10 s of looper time runs the failure timer; the latest alert dialog must not
        // be showing, so the timer did nothing after the refusal.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // No answer within 10 s: the dialog tells the login failed.
        login.findViewById(R.id.btnLogin).performClick();
        // The second click gets no sync run and so no answer; after 10 s the timer shows the
        // failure dialog checked below.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(login.getString(R.string.error_failed_to_login), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
