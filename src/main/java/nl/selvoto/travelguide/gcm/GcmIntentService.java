package nl.selvoto.travelguide.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.HashMap;
import java.util.Random;

import nl.selvoto.travelguide.ColorResources;
import nl.selvoto.travelguide.DrawableIds;
import nl.selvoto.travelguide.Strings;
import nl.selvoto.travelguide.ui.activity.AlertDetailActivity;
import nl.selvoto.travelguide.util.ActivityClassFinder;
import nl.selvoto.travelguide.veolia.util.MutationFactory;

/**
 * Service that handles GCM messages
 */
public class GcmIntentService extends IntentService {

    /**
     * Maps a push "id" to the notification id it was first shown with. The map is static, so it
     * lasts only as long as the process.
     */
    static final HashMap<String, Integer> notificationIds = new HashMap<>();

    public static final String TAG = GcmIntentService.class.getSimpleName();

    public GcmIntentService(String name) {
        super(name);
    }

    /**
     * Android creates services through this no-argument constructor; the name is only a label for
     * the worker thread.
     */
    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i(TAG, "Received message");
        Bundle extras = intent.getExtras();
        StringBuilder sb = new StringBuilder();
        sb.append("Received push\n");
        if (extras != null) {
            // Every extra is logged before any check, so pushes that lack "id" or "content" still
            // appear in the log.
            for (String key : extras.keySet()) {
                sb.append(String.format("key: %s - value: %s\n", key, extras.get(key).toString()));
            }
        }
        String pushContents = sb.toString();

        Log.i(TAG, pushContents);

        // Two push message types: a disturbance ("id" and "content") and a news item, whose id
        // under "notificationId" starts the news sync that shows it.
        if (intent.getExtras() != null && intent.hasExtra("id") && intent.hasExtra("content")) {
            showNotification(intent.getExtras());
        } else if (intent.hasExtra("notificationId")) {
            MutationFactory.createMutation(this, null, true, Long.parseLong(intent.getStringExtra("notificationId")));
        }
    }

    private void showNotification(Bundle extras) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Intent landingIntent = new Intent(this, ActivityClassFinder.findActivityClass(this, ActivityClassFinder.findActivityClass(this, AlertDetailActivity.class)));
        // If the landing activity is already in the task, the activities above it are closed
        // instead of a new copy being stacked on top.
        landingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The push "id" string is passed to the landing screen under the key "alert_index".
        landingIntent.putExtra("alert_index", extras.getString("id"));
        // One request code per push id, so a newer push does not rewrite the extras of another
        // push's notification.
        PendingIntent contentIntent = PendingIntent.getActivity(this, extras.getString("id").hashCode(), landingIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Auto-cancel removes the notification once it is tapped. The vibration pattern is a 200
        // ms wait, then 200 ms on, 200 ms off and 200 ms on.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(DrawableIds.ic_notification_theme)
                .setContentTitle(getApplicationContext().getResources().getString(Strings.disturbance_notification_title))
                .setContentText(extras.getString("content"))
                .setColor(getResources().getColor(ColorResources.theme_color_main))
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setVibrate(new long[]{200, 200, 200, 200});
        mBuilder.setContentIntent(contentIntent);

        String pushKey = extras.getString("id");
        int notificationId;
        if (notificationIds.get(pushKey) != null) {
            // Use the same notification id as a previous push with the same id
            notificationId = notificationIds.get(pushKey);
        } else {
            // Create a new unique notification id.
            // This allows viewing 2 different push notifications at the same time
            notificationId = new Random().nextInt(Integer.MAX_VALUE);
            notificationIds.put(pushKey, notificationId);
        }

        // Reusing an id replaces the notification already shown for that push instead of adding a
        // second one.
        notificationManager.notify(notificationId, mBuilder.build());
    }
}
