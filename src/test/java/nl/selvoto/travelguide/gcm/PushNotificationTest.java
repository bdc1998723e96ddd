/*
 * Tests the whole path of a GCM message: a broadcast with GCM's action reaches the app's receiver,
 * the service it starts is run directly, and the system notification it posts is read back through
 * Robolectric's notification manager shadow. The test checks the notification's text and the
 * intent behind its content PendingIntent, then checks replacement by id, a notification for a
 * second id, and that a message without content is skipped. push builds the message, and deliver
 * runs the broadcast and the service synchronously, so each notification exists as soon as push
 * returns.
 */
package nl.selvoto.travelguide.gcm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import nl.selvoto.travelguide.ui.activity.AlertDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A GCM push message about a disturbance becomes a system notification that opens the alert.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Test
    public void pushBecomesNotificationOpeningTheAlert() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow records each notification the app posts, so the test can read them back.
        ShadowNotificationManager notifications = shadowOf(manager);

        push("A1", "Tram 2 diverted");
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Tram 2 diverted", shadowOf(notification).getContentText());
        // contentIntent is a PendingIntent, and its shadow returns the Intent it wraps.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AlertDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("A1", open.getStringExtra("alert_index"));

        // The same push id replaces its notification, another id adds one that opens its own
        // alert, and a message without content shows none.
        push("A1", "Tram 2 runs again");
        push("B7", "Bus 12 delayed");
        push("C3", null);
        assertEquals(2, notifications.size());
        // Checks the pairing of text and alert id without relying on the order in which the
        // notifications are listed.
        for (Notification shown : notifications.getAllNotifications()) {
            String alert = shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("alert_index");
            assertEquals(alert.equals("A1") ? "Tram 2 runs again" : "Bus 12 delayed", shadowOf(shown).getContentText());
        }
    }

    private static void push(String id, String content) {
        Intent message = new Intent().putExtra("id", id);
        // A null content leaves the extra out entirely, rather than storing a null value.
        if (content != null) {
            message.putExtra("content", content);
        }
        deliver(message);
    }

    /** Sends the message as the broadcast GCM sends and runs the service the receiver starts. */
    public static void deliver(Intent message) {
        Application app = RuntimeEnvironment.getApplication();
        // The app, which sends this broadcast itself, is given GCM's send permission.
        shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
        // Uses GCM's receive action, with the app's package name as category.
        app.sendBroadcast(message.setAction("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()));
        // Delivers the broadcast to the app's receiver, which starts the service read just below.
        ShadowLooper.idleMainLooper();
        Intent start = shadowOf(app).getNextStartedService();
        // Calls onHandleIntent directly on the test thread, so the notification is posted before
        // deliver returns.
        Robolectric.buildService(GcmIntentService.class, start).create().get().onHandleIntent(start);
    }
}
