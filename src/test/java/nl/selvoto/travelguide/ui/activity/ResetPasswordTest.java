/*
 * Tests ResetPasswordActivity, started with the typed address in extra_email. A click on reset is
 * followed by polling until a dialog appears. The dialog's title is compared with string resources
 * and the first recorded server call is checked. Then OK is clicked: a known account gets the
 * success title and the screen finishes, and an unknown account gets the failure title and the
 * screen stays open.
 */
package nl.selvoto.travelguide.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import nl.selvoto.travelguide.Strings;
import nl.selvoto.travelguide.start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The reset-password screen, opened from the profile's forgot link with the typed address,
 * asks the server to reset that account's password.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

    @Rule
    public final StartApp.Server server = new StartApp.Server();

    @Test
    public void resetsPasswordOfKnownAccountAndClosesOnOk() throws Exception {
        ResetPasswordActivity activity = start("reiziger@example.org");
        assertEquals("reiziger@example.org", activity.emailField.getText().toString());

        AlertDialog dialog = reset(activity);
        assertEquals(activity.getString(Strings.reset_password_success_title), title(dialog));
        // get(0): the reset request must be the first call the server recorded in this test.
        assertEquals("GET", server.get().getCalls().get(0).method);
        assertTrue(server.get().getCalls().get(0).uri.contains("/reset_password?uid=reiziger%40example.org"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the OK click posted, so isFinishing reflects it.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    /** An unknown account fails and the screen stays open to correct the address. */
    @Test
    public void unknownAccountShowsFailureAndStays() throws Exception {
        ResetPasswordActivity activity = start("onbekend@example.org");

        AlertDialog dialog = reset(activity);
        // The same dialog flow, but the server answers with a failure for this address.
        assertEquals(activity.getString(Strings.reset_password_failed_title), title(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
    }

    private static ResetPasswordActivity start(String email) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetPasswordActivity.class);
        intent.putExtra("extra_email", email);
        return Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
    }

    /**
     * Polls up to 400 rounds of 10 ms, about four seconds; if no dialog appears it returns null
     * and the caller fails on the title lookup.
     */
    private static AlertDialog reset(ResetPasswordActivity activity) throws InterruptedException {
        activity.resetButton.performClick();
        BooleanSupplier shown = () -> ShadowDialog.getLatestDialog() != null;
        for (int i = 0; i < 400 && !shown.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // The cast requires the support library AlertDialog; a framework dialog would throw
        // ClassCastException.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String title(AlertDialog dialog) {
        // The title view is found by appcompat's alertTitle id, which exists only in the support
        // dialog layout.
        return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }
}
