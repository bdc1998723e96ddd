package nl.selvoto.travelguide.veolia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import de.greenrobot.event.EventBus;
import me.nortavel.ormprovider.query.Dao;
import nl.selvoto.travelguide.veolia.model.VeoliaUser;
import nl.selvoto.travelguide.veolia.ui.activity.MijnVeoliaTicketExtraInfoActivity;
import nl.selvoto.travelguide.veolia.ui.activity.MijnVeoliaTicketNewActivity;
import nl.selvoto.travelguide.veolia.util.HmacSigner;
import nl.selvoto.veolia.R;
import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J26: a new ticket (concern and text, then Send) is put to the calls service under the path of
 * its concern, signed with the account password; success closes both screens.
 */
@RunWith(RobolectricTestRunner.class)
public class NewTicketTest {
    private ApiServer server;

    @After
    public void tearDown() {
        EventBus.getDefault().removeAllStickyEvents();
        server.stop();
    }

    @Test
    public void uploadsSignedTicketAndClosesOnSuccess() throws Exception {
        server = OperatorServer.start();
        OperatorServer.signIn();

        MijnVeoliaTicketNewActivity form = Robolectric.buildActivity(MijnVeoliaTicketNewActivity.class).setup().get();
        ((Spinner) form.findViewById(R.id.sprConcerns)).setSelection(0);
        ((EditText) form.findViewById(R.id.etxtTicket)).setText("late bus");
        form.findViewById(R.id.btnNext).performClick();
        Intent next = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(1, next.getIntExtra("TICKET_TYPE", 0));

        final MijnVeoliaTicketExtraInfoActivity send = Robolectric.buildActivity(MijnVeoliaTicketExtraInfoActivity.class, next).setup().get();
        send.findViewById(R.id.btnSend).performClick();
        OperatorServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        // The first concern's path, person 42 in the URL and the body, "Auth: name:HMAC(name, password)".
        ApiServer.Call call = server.getCalls().get(0);
        assertEquals("PUT", call.method);
        String path = send.getResources().getStringArray(R.array.my_veolia_categories_urls)[0];
        assertEquals("/AppStream/CallService/" + path + "?apiKEY=YOUR_API_KEY&personid=42", call.uri);
        assertEquals(OperatorServer.EMAIL + ":" + HmacSigner.hmacSha1(OperatorServer.EMAIL, OperatorServer.PASSWORD), call.headers.get("Auth").get(0));
        JSONObject body = new JSONObject(call.body);
        assertEquals("late bus", body.getString("Description"));
        assertEquals(42, body.getLong("PersonId"));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(send.getString(R.string.succes_upload_ticket_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(send.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
    }

    @Test
    public void refusedUploadShowsTheErrorAndStays() throws Exception {
        server = OperatorServer.start();
        VeoliaUser device = OperatorServer.signIn();
        device.setPassword("wrong");
        new Dao<>(RuntimeEnvironment.getApplication(), VeoliaUser.class).update(device);
        Intent intent = new Intent().putExtra("TICKET_TYPE", 2).putExtra("TICKET_TEXT", "rude driver");
        MijnVeoliaTicketExtraInfoActivity send = Robolectric.buildActivity(MijnVeoliaTicketExtraInfoActivity.class, intent).setup().get();
        send.findViewById(R.id.btnSend).performClick();
        OperatorServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals(send.getString(R.string.error_upload_ticket_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(send.isFinishing());
    }
}
