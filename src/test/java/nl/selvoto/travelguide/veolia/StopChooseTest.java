package nl.selvoto.travelguide.veolia;

import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import nl.selvoto.travelguide.veolia.ui.activity.MijnVeoliaStopChooseActivity;
import nl.selvoto.veolia.R;
import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J27: the stop for a ticket is searched by name and handed back to the ticket screen; a stop
 * whose directions have not come in yet can be picked too.
 */
@RunWith(RobolectricTestRunner.class)
public class StopChooseTest {
    private ApiServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void picksASearchedStop() throws Exception {
        server = OperatorServer.start();
        MijnVeoliaStopChooseActivity activity = Robolectric.buildActivity(MijnVeoliaStopChooseActivity.class, new Intent()).setup().get();
        final ListView list = (ListView) activity.findViewById(android.R.id.list);

        ((AutoCompleteTextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.actvSearch)).setText("Museum");
        OperatorServer.idleUntil(() -> list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Stad, Museumplein", result.getStringExtra("extra_stop_name"));
        assertNotNull(result.getStringExtra("extra_stop_id"));
    }
}
