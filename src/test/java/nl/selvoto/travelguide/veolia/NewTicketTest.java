/*
 * Two tests cover ticket submission. The first signs in, fills the new-ticket form and captures
 * the intent that Next starts. It builds the extra-info screen from that intent, sends, and then
 * checks the recorded PUT: path, query, Auth header and JSON body. It also checks that the success
 * dialog finishes the screen with RESULT_OK and that My tickets lists the concern. The second test
 * stores a wrong password on the device user, sends directly, and checks that the error dialog
 * leaves the screen open.
 */
package nl.selvoto.travelguide.veolia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import me.nortavel.ormprovider.query.Dao;
import nl.selvoto.travelguide.start.StartApp;
import nl.selvoto.travelguide.veolia.model.VeoliaUser;
import nl.selvoto.travelguide.veolia.ui.activity.MijnVeoliaTicketExtraInfoActivity;
import nl.selvoto.travelguide.veolia.ui.activity.MijnVeoliaTicketNewActivity;
import nl.selvoto.travelguide.veolia.ui.activity.MijnVeoliaTicketsActivity;
import nl.selvoto.travelguide.veolia.util.HmacSigner;
import nl.selvoto.veolia.R;
import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A new ticket (concern and text, then Send) is put to the calls service under the path of
 * its concern, signed with the account password; success closes both screens, and My tickets
 * lists it with its concern.
 */
@RunWith(RobolectricTestRunner.class)
public class NewTicketTest {
    @Rule
    public final StartApp.Server server = new StartApp.Server();

    @Test
    public void uploadsSignedTicketAndClosesOnSuccess() throws Exception {
        OperatorServer.signIn();

        MijnVeoliaTicketNewActivity form = Robolectric.buildActivity(MijnVeoliaTicketNewActivity.class).setup().get();
        ((Spinner) form.findViewById(R.id.sprConcerns)).setSelection(3);
        ((EditText) form.findViewById(R.id.etxtTicket)).setText("late bus");
        form.findViewById(R.id.btnNext).performClick();
        Intent next = shadowOf(form).getNextStartedActivityForResult().intent;
        // TICKET_TYPE is one more than the spinner position, so position 3 gives 4; the default 0
        // would mean the extra is missing.
        assertEquals(4, next.getIntExtra("TICKET_TYPE", 0));

        final MijnVeoliaTicketExtraInfoActivity send = Robolectric.buildActivity(MijnVeoliaTicketExtraInfoActivity.class, next).setup().get();
        send.findViewById(R.id.btnSend).performClick();
        // Sending is asynchronous; the wait ends at the first alert dialog, whether it reports
        // success or error.
        OperatorServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        // The fourth concern's path, person 42 in the URL and the body, "Auth: name:HMAC(name, password)".
        ApiServer.Call call = server.get().getCalls().get(0);
        // Index 0 is the only request expected, since signIn leaves no recorded call before it.
        assertEquals("PUT", call.method);
        // The zero-based array index 3 belongs to TICKET_TYPE 4.
        String path = send.getResources().getStringArray(R.array.my_veolia_categories_urls)[3];
        // personid=42 is the id of the account that signIn set up.
        assertEquals("/AppStream/CallService/" + path + "?apiKEY=YOUR_API_KEY&personid=42", call.uri);
        // The expected header is recomputed from the stored e-mail and password, so the refusal
        // test only needs to change the stored password.
        assertEquals(OperatorServer.EMAIL + ":" + HmacSigner.hmacSha1(OperatorServer.EMAIL, OperatorServer.PASSWORD), call.headers.get("Auth").get(0));
        JSONObject body = new JSONObject(call.body);
        assertEquals("late bus", body.getString("Description"));
        // PersonId is sent as a JSON number, which is why it is read with getLong.
        assertEquals(42, body.getLong("PersonId"));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(send.getString(R.string.succes_upload_ticket_title), shadowOf(dialog).getTitle().toString());
        // The positive button finishes the screen with RESULT_OK, which the form that started it
        // for a result receives.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(send.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());

        // My tickets then lists it first, with its concern.
        MijnVeoliaTicketsActivity tickets = Robolectric.buildActivity(MijnVeoliaTicketsActivity.class).setup().get();
        final ListView list = (ListView) tickets.findViewById(android.R.id.list);
        // The adapter is set only after the tickets have loaded.
        OperatorServer.idleUntil(() -> list.getAdapter() != null);
        TextView concern = (TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1);
        // Row 0's text1 must be the label at index 3 of possible_ticket_concerns, the same
        // position chosen in the spinner.
        assertEquals(send.getResources().getStringArray(R.array.possible_ticket_concerns)[3], concern.getText().toString());
    }

    @Test
    public void refusedUploadShowsTheErrorAndStays() throws Exception {
        // signIn returns the device user; updating its stored row with a wrong password makes the
        // next signature differ.
        VeoliaUser device = OperatorServer.signIn();
        device.setPassword("wrong");
        new Dao<>(RuntimeEnvironment.getApplication(), VeoliaUser.class).update(device);
        // The intent is built by hand with type 2 and a text, so the form screen is skipped.
        Intent intent = new Intent().putExtra("TICKET_TYPE", 2).putExtra("TICKET_TEXT", "rude driver");
        MijnVeoliaTicketExtraInfoActivity send = Robolectric.buildActivity(MijnVeoliaTicketExtraInfoActivity.class, intent).setup().get();
        send.findViewById(R.id.btnSend).performClick();
        OperatorServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals(send.getString(R.string.error_upload_ticket_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // After the error dialog is dismissed, the screen must stay open rather than finish.
        assertFalse(send.isFinishing());
    }
}
