/*
 * Loads stop "11" through StopRequests and opens StopDetailActivity with it as
 * extra_stop_view_model. It waits for departure rows and the options menu, then checks the stop
 * request and the vehicle position request. The star item is tapped twice, and the local
 * Subscription table is read through a Dao after each tap. loadStop is static and package-visible.
 */
package nl.selvoto.travelguide.ui.activity;

import android.content.Intent;
import android.os.Parcelable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import me.nortavel.ormprovider.query.Dao;
import me.nortavel.ormsync.OrmApplication;
import me.nortavel.ormsync.controller.TaskQueue;
import nl.selvoto.travelguide.ViewIds;
import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.model.Subscription;
import nl.selvoto.travelguide.model.wrapper.StopWrapper;
import nl.selvoto.travelguide.start.StartApp;
import nl.selvoto.travelguide.util.StopRequests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The stop detail screen, opened with a stop as the stop search and the departures list do,
 * and its star.
 */
@RunWith(RobolectricTestRunner.class)
public class StopDetailTest {

    @Rule
    public final StartApp.Server server = new StartApp.Server();

    /** Anonymous: the star stores one stop-wide row and the second tap removes it again. */
    @Test
    public void showsDeparturesAndStarsTheStopLocally() throws Exception {
        StopDetailActivity activity = start(loadStop("11"));
        // The menu must exist before the star item can be looked up.
        StopsTestSupport.settle(() -> activity.listView.getAdapter().getCount() > 0 && activity.menu != null);
        assertTrue(called("/timemachine/v1/stops/11?"));
        // Vehicle positions are waited for separately from the rows.
        StopsTestSupport.settle(() -> called("/timemachine/v1/vehicle_positions/stop/"));
        assertTrue(called("/timemachine/v1/vehicle_positions/stop/"));

        Dao<Subscription> dao = new Dao<>(RuntimeEnvironment.getApplication(), Subscription.class);
        activity.onOptionsItemSelected(activity.menu.findItem(ViewIds.mnStar));
        // Waits for the stored row and for the star item to be enabled again before the second
        // tap.
        StopsTestSupport.settle(() -> dao.fetchAll().size() > 0 && activity.menu.findItem(ViewIds.mnStar).isEnabled());
        List<Subscription> rows = dao.fetchAll();
        assertEquals(1, rows.size());
        assertEquals("11", rows.get(0).getStopId());
        // A null route id makes the row apply to the whole stop, not to one line.
        assertNull(rows.get(0).getRouteId());
        assertTrue(activity.starring);

        // The second tap on the same item must delete the row again.
        activity.onOptionsItemSelected(activity.menu.findItem(ViewIds.mnStar));
        StopsTestSupport.settle(() -> dao.fetchAll().isEmpty());
        assertEquals(0, dao.fetchAll().size());
    }

    static Stop loadStop(String id) throws Exception {
        OrmApplication app = (OrmApplication) RuntimeEnvironment.getApplication();
        Stop[] stop = new Stop[1];
        // The callback keeps only the first wrapper's stop.
        StopRequests.loadStop(app, new TaskQueue(app), (List<StopWrapper> result) -> stop[0] = result.get(0).getStop(), null, id, false);
        // Waits up to about ten seconds for the callback; the method returns null if it never ran.
        StopsTestSupport.settle(() -> stop[0] != null);
        return stop[0];
    }

    private static StopDetailActivity start(Parcelable stop) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StopDetailActivity.class)
                .putExtra("extra_stop_view_model", stop);
        return Robolectric.buildActivity(StopDetailActivity.class, intent).setup().get();
    }

    /**
     * True once any recorded call contains part.
     */
    private boolean called(String part) {
        return StopsTestSupport.count(server.get(), part) > 0;
    }
}
