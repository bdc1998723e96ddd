/*
 * Tests ProfileActivity against the account server of the StartApp.Server rule. setUp builds the
 * screen and waits until its session check is done and the login form shows. Each test then fills
 * the email and password fields and clicks a button. It polls the activity's loading, user and
 * sessionFound flags through waitFor, which fails the test if the wait times out. Results are read
 * from the visible layouts, from the sticky SyncUserHolder, and from the calls the server
 * recorded.
 */
package nl.selvoto.travelguide.ui.activity;

import android.app.AlertDialog;
import android.view.View;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import de.greenrobot.event.EventBus;

import nl.selvoto.travelguide.data2.SyncUserHolder;
import nl.selvoto.travelguide.start.StartApp;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static nl.selvoto.travelguide.ui.activity.StopsTestSupport.waitFor;

/**
 * Logging in, logging out and signing up on the profile screen against the account server;
 * the signed-in user is posted sticky for the other screens (the profile menu icon reads it).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Rule
    public final StartApp.Server server = new StartApp.Server();

    /**
     * Rebuilt in setUp for every test.
     */
    private ProfileActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // no session on the server yet: the login form shows
        waitFor(() -> activity.sessionFound && !activity.loading);
        assertEquals(View.VISIBLE, activity.loginLayout.getVisibility());
    }

    @Test
    public void logsInLogsOutAndSignsUp() throws Exception {
        // The address is typed in mixed case; the checks below expect it lowercased on screen and
        // URL-encoded in the request as "reiziger%40example.org".
        submit(activity.loginButton, "Reiziger@Example.org", "geheim12");
        waitFor(() -> activity.user != null && !activity.loading);
        assertEquals(View.VISIBLE, activity.loggedInLayout.getVisibility());
        assertEquals("reiziger@example.org", activity.usernameView.getText().toString());
        // assertSame, not equals: the sticky holder must hold the very instance the screen shows.
        assertSame(activity.user, EventBus.getDefault().getStickyEvent(SyncUserHolder.class).getUser());
        assertTrue(called("POST", "/useradmin/v1/user/login?", "uid=reiziger%40example.org", "password=geheim12", "login=true"));

        activity.logoutView.performClick();
        waitFor(() -> activity.user == null && !activity.loading);
        assertEquals(View.VISIBLE, activity.loginLayout.getVisibility());
        // After logout the sticky holder is still posted but holds no user; if it were removed,
        // getUser would throw here.
        assertNull(EventBus.getDefault().getStickyEvent(SyncUserHolder.class).getUser());
        assertTrue(called("DELETE", "/useradmin/v1/user/login"));

        submit(activity.registerButton, "nieuw@example.org", "geheim34");
        waitFor(() -> activity.user != null && !activity.loading);
        assertEquals("nieuw@example.org", activity.usernameView.getText().toString());
        assertTrue(called("POST", "/useradmin/v1/user?", "uid=nieuw%40example.org", "password=geheim34"));
    }

    /** A wrong password, a bad sign-up address and a too short password each tell the user why. */
    @Test
    public void showsWhyLoginOrSignUpFailed() throws Exception {
        submit(activity.loginButton, "reiziger@example.org", "fout");
        waitFor(() -> !activity.loading);
        assertEquals(activity.getString(nl.selvoto.travelguide.Strings.login_error_auth), message());

        // Snapshot of the call count; an address without "@" must be rejected on the device, so
        // the count may not grow.
        int calls = server.get().getCalls().size();
        submit(activity.registerButton, "geen-adres", "geheim34");
        assertEquals(activity.getString(nl.selvoto.travelguide.Strings.email_does_not_match), activity.emailLayout.getError().toString());
        assertEquals(calls, server.get().getCalls().size());

        submit(activity.registerButton, "nieuw@example.org", "kort");
        waitFor(() -> !activity.loading);
        // The dialog text must contain the password_errors string followed by " is too short".
        assertTrue(message().contains(activity.getString(nl.selvoto.travelguide.Strings.password_errors) + " is too short"));
        // The address is valid this time, so no email error may remain from the previous attempt.
        assertFalse(activity.emailLayout.isErrorEnabled());
        assertNull(activity.user);
    }

    private void submit(View button, String email, String password) {
        activity.emailField.setText(email);
        activity.passwordField.setText(password);
        button.performClick();
    }

    /**
     * Reads the newest dialog Robolectric tracked; it throws if no dialog was shown.
     */
    private static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    /**
     * True if any recorded call has this method and a URI containing every part, in any order; &=
     * keeps all false once one part is missing.
     */
    private boolean called(String method, String... parts) {
        for (ApiServer.Call call : server.get().getCalls()) {
            boolean all = call.method.equals(method);
            for (String part : parts) {
                all &= call.uri.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }
}
