package nl.selvoto.travelguide.ui.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import de.greenrobot.event.EventBus;

import nl.selvoto.travelguide.data2.AlertsHolder;
import nl.selvoto.travelguide.start.StartApp;
import nl.selvoto.travelguide.ui.activity.AlertDetailActivity;
import nl.selvoto.travelguide.ui.activity.StopsTestSupport;
import nl.selvoto.travelguide.ui.activity.TabbedActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static nl.selvoto.travelguide.ui.activity.StopsTestSupport.waitFor;

/**
 * The detours tab groups the server's alerts by mode (bus, rail, stops); a tap on the bus row
 * opens that mode's alerts, and a tap on a card opens the alert by its id.
 */
@RunWith(RobolectricTestRunner.class)
public class DetoursTest {

    @Rule
    public final StartApp.Server server = new StartApp.Server();

    @Test
    public void groupsAlertsByModeThenListsOneMode() throws Exception {
        // a registered device user, so the main screen loads the alerts
        StopsTestSupport.registerDevice();
        TabbedActivity activity = Robolectric.buildActivity(TabbedActivity.class).setup().get();
        waitFor(() -> EventBus.getDefault().getStickyEvent(AlertsHolder.class) != null);

        DetoursFragment detours = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DetoursFragment) {
                detours = (DetoursFragment) f;
            }
        }
        detours.refresh();
        ListView list = (ListView) detours.getView().findViewById(android.R.id.list);
        // rows: bus (alert:1 on line R1), rail (none), stops (alert:1 at stop 21); the tram alert has no row
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("1 detour", text(list, 0));
        assertEquals("0 detours", text(list, 1));
        assertEquals("1 disturbance", text(list, 2));

        list.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        AlertsByModeFragment mode = (AlertsByModeFragment) detours.getChildFragmentManager().getFragments().get(0);
        ListView cards = (ListView) mode.getView().findViewById(android.R.id.list);
        assertEquals(1, cards.getAdapter().getCount());

        cards.performItemClick(null, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlertDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("alert:1", detail.getStringExtra("alert_index"));
    }

    private static String text(ListView list, int row) {
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(android.R.id.text2)).getText().toString();
    }
}
