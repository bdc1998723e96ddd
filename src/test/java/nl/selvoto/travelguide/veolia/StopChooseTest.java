/*
 * One test calls pick twice, once for a station and once for a single stop. pick opens the ticket
 * extra-info screen and starts the chooser from the intent it launches for a result. It then types
 * the query into the search field in the action bar and polls until a row of the wanted kind has
 * its directions. After tapping that row it checks that the chooser finishes with RESULT_OK, and
 * the test reads the stop and line extras from the returned intent.
 */
package nl.selvoto.travelguide.veolia;

import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import nl.selvoto.travelguide.model.Station;
import nl.selvoto.travelguide.model.location.RouteInfo;
import nl.selvoto.travelguide.start.StartApp;
import nl.selvoto.travelguide.veolia.ui.activity.MijnVeoliaStopChooseActivity;
import nl.selvoto.travelguide.veolia.ui.activity.MijnVeoliaTicketExtraInfoActivity;
import nl.selvoto.veolia.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ticket's second step opens the stop chooser; a searched station hands back one of its
 * stops, a searched stop itself, each with the line of its first direction.
 */
@RunWith(RobolectricTestRunner.class)
public class StopChooseTest {
    @Rule
    public final StartApp.Server server = new StartApp.Server();

    @Test
    public void picksAStationsStopOrASearchedStop() throws Exception {
        Intent station = pick("Dam", true);
        // A station has several stops, so either 21 or 22 is accepted, with the station's name.
        assertTrue(station.getStringExtra("extra_stop_id"), Arrays.asList("21", "22").contains(station.getStringExtra("extra_stop_id")));
        assertEquals("Stad, Dam", station.getStringExtra("extra_stop_name"));

        Intent stop = pick("Museum", false);
        assertEquals("30", stop.getStringExtra("extra_stop_id"));
        assertEquals("Stad, Museumplein", stop.getStringExtra("extra_stop_name"));
        // Only one line is taken, from the first direction, but either R1 or R2 is accepted.
        assertTrue(stop.getStringExtra("extra_line_id"), Arrays.asList("R1", "R2").contains(stop.getStringExtra("extra_line_id")));
    }

    /**
     * Opens the chooser from the ticket screen, searches and, once the first station (or stop) row
     * has its directions, taps it; returns the chooser's result.
     */
    private static Intent pick(String query, final boolean station) throws Exception {
        Intent ticket = new Intent().putExtra("TICKET_TYPE", 1).putExtra("TICKET_TEXT", "late bus");
        MijnVeoliaTicketExtraInfoActivity extra = Robolectric.buildActivity(MijnVeoliaTicketExtraInfoActivity.class, ticket).setup().get();
        extra.findViewById(R.id.btnChooseStop).performClick();
        MijnVeoliaStopChooseActivity activity = Robolectric.buildActivity(MijnVeoliaStopChooseActivity.class,
                shadowOf(extra).getNextStartedActivityForResult().intent).setup().get();
        final ListView list = (ListView) activity.findViewById(android.R.id.list);
        ((AutoCompleteTextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.actvSearch)).setText(query);
        // A one-element array lets the lambda hand the found row back out.
        final int[] row = {-1};
        OperatorServer.idleUntil(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                // If station is true only Station rows match, and if it is false only other rows
                // do; a row also needs at least one direction before it can be tapped.
                if (item instanceof Station == station && ((RouteInfo) item).getDirections().size() > 0) {
                    row[0] = i;
                    return true;
                }
            }
            return false;
        });
        // The row is tapped by position alone, with no view and id 0.
        list.performItemClick(null, row[0], 0);

        // The chooser must close itself once a row is tapped.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }
}
