/*
 * The test signs in and opens the tickets list, then waits for its adapter. It checks the one
 * request the server recorded, the number of rows and the first row's concern text. It then taps
 * that row and builds the ticket screen from the started intent, checking that screen's
 * description and status.
 */
package nl.selvoto.travelguide.veolia;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import nl.selvoto.travelguide.start.StartApp;
import nl.selvoto.travelguide.veolia.ui.activity.MijnVeoliaTicketShowActivity;
import nl.selvoto.travelguide.veolia.ui.activity.MijnVeoliaTicketsActivity;
import nl.selvoto.veolia.R;
import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My tickets are fetched from the calls service for the signed-in person, listed newest
 * first, and a tapped one is shown with its concern, status and description.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketsTest {
    @Rule
    public final StartApp.Server server = new StartApp.Server();

    @Test
    public void listsTicketsOfThePersonAndShowsOne() throws Exception {
        // The account must be posted before the list screen is built, because the request takes
        // person 42 and the Auth user from it.
        OperatorServer.signIn();

        MijnVeoliaTicketsActivity activity = Robolectric.buildActivity(MijnVeoliaTicketsActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(android.R.id.list);
        OperatorServer.idleUntil(() -> list.getAdapter() != null);

        // One signed GET for person 42, whose two tickets come back.
        ApiServer.Call call = server.get().getCalls().get(0);
        assertEquals("GET", call.method);
        // personid 42 is the id that signIn writes into the account.
        assertTrue(call.uri, call.uri.startsWith("/AppStream/CallService/calls?apiKEY=YOUR_API_KEY&personid=42"));
        // Only the email and colon at the start of the Auth header are checked; the rest of the
        // value is not.
        assertTrue(call.headers.get("Auth").get(0).startsWith(OperatorServer.EMAIL + ":"));
        assertEquals(2, list.getAdapter().getCount());

        TextView concern = (TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1);
        // The first row shows its concern as entry 0 of possible_ticket_concerns, not as raw
        // server text.
        assertEquals(activity.getResources().getStringArray(R.array.possible_ticket_concerns)[0], concern.getText().toString());

        list.getAdapter().getView(0, null, list).performClick();
        Intent show = shadowOf(activity).getNextStartedActivity();
        // A row tap opens the ticket screen.
        assertEquals(MijnVeoliaTicketShowActivity.class.getName(), show.getComponent().getClassName());

        MijnVeoliaTicketShowActivity ticket = Robolectric.buildActivity(MijnVeoliaTicketShowActivity.class, show).setup().get();
        assertEquals("The bus of 8:15 at Zuid did not come.", ((TextView) ticket.findViewById(android.R.id.text2)).getText().toString());
        // The status is shown as the status_in_progress string resource.
        assertEquals(ticket.getString(R.string.status_in_progress), ((TextView) ticket.findViewById(R.id.txtvStatus)).getText().toString());
    }
}
