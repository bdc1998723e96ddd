/*
 * Both tests start from a device user and account stored by OperatorServer.signIn, and finishSync
 * waits after each test for any sync service it ran. The list test builds the notifications screen
 * and runs the service that screen asked for. It then reads the first request the server rule
 * recorded, the list rows, and the HTML that the detail screen loads for a tapped row. The push
 * test hands an intent to PushNotificationTest.deliver and runs the sync it started. It then reads
 * the posted notification, the intent that notification opens, and the stored item count.
 */
package nl.selvoto.travelguide.veolia;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.nortavel.ormprovider.query.Dao;
import nl.selvoto.travelguide.gcm.PushNotificationTest;
import nl.selvoto.travelguide.start.StartApp;
import nl.selvoto.travelguide.veolia.model.GCMNotification;
import nl.selvoto.travelguide.veolia.model.VeoliaUser;
import nl.selvoto.travelguide.veolia.ui.activity.MijnVeoliaNotificationDetailActivity;
import nl.selvoto.travelguide.veolia.ui.activity.MijnVeoliaNotificationsActivity;
import nl.selvoto.veolia.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The news items of the device user are synced from the server, listed newest first
 * and shown; a news push with an item's id starts a sync that ends in a notification for that item.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * server.get().getCalls() holds the requests in arrival order; the list test reads the first
     * one.
     */
    @Rule
    public final StartApp.Server server = new StartApp.Server();
    private VeoliaUser device;

    @Before
    public void setUp() throws Exception {
        // The stored user's getId() is the id the list test expects in the news URL.
        device = OperatorServer.signIn();
    }

    @After
    public void tearDown() throws Exception {
        // finishSync does nothing unless runSyncService built a service in this test.
        OperatorServer.finishSync();
    }

    @Test
    public void listsSyncedNewsNewestFirstAndShowsOne() throws Exception {
        MijnVeoliaNotificationsActivity activity = Robolectric.buildActivity(MijnVeoliaNotificationsActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lvNotifications);
        // peekNextStartedService leaves the intent queued, so runSyncService can still take it
        // with getNextStartedService.
        OperatorServer.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        OperatorServer.runSyncService();
        // The adapter stays null until the synced items have reached the list, so its presence
        // marks the end of the sync.
        OperatorServer.idleUntil(() -> list.getAdapter() != null);

        // Index 0 must be the news request; any earlier request would make this assertion fail.
        String uri = server.get().getCalls().get(0).uri;
        assertTrue(uri, uri.startsWith("/users/" + device.getId() + "/news_items.json"));
        assertEquals(2, list.getAdapter().getCount());
        TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtvTitle);
        // Row 0 has the title that the push test expects for item "2", so with newest first that
        // item is the newer of the two.
        assertEquals("Works on the Dam", first.getText().toString());

        // A fresh row view from getView is clicked, and the detail intent it starts is read back
        // from the activity's shadow.
        list.getAdapter().getView(0, null, list).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        MijnVeoliaNotificationDetailActivity shown = Robolectric.buildActivity(MijnVeoliaNotificationDetailActivity.class, detail).setup().get();
        final WebView web = (WebView) shown.findViewById(android.R.id.message);
        // The detail page loads its body later, so the test polls until the WebView has been given
        // data.
        OperatorServer.idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // The detail gets the body as HTML, while the notification in the other test shows the
        // same sentence without tags.
        assertEquals("<p>Line 12 is diverted this week.</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void newsPushNotifiesTheItemAfterItsSync() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        // The id travels as the String "2"; the notification's intent carries it back as the long
        // 2.
        PushNotificationTest.deliver(new Intent().putExtra("notificationId", "2"));
        OperatorServer.runSyncService();
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        OperatorServer.idleUntil(() -> shadowOf(manager).size() > 0);

        // The notification is looked up under the fixed id 1234443.
        Notification notification = shadowOf(manager).getNotification(1234443);
        assertEquals("Works on the Dam", shadowOf(notification).getContentTitle().toString());
        assertEquals("Line 12 is diverted this week.", shadowOf(notification).getContentText().toString());
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        // The content intent holds a stack of intents, and only the last one, the screen it ends
        // on, is checked.
        Intent open = stack[stack.length - 1];
        assertEquals(MijnVeoliaNotificationDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2L, open.getLongExtra("MODEL_ID", -1));
        // After the sync both items are stored, not only the pushed one.
        assertEquals(2, new Dao<>(context, GCMNotification.class).count());
    }
}
