/*
 * After a sync finishes, reads the notification id from the first mutation's request JSON, loads
 * that GCMNotification from the database and posts it as a system notification. markFinished calls
 * the parent's markFinished before it reads anything. Tapping the notification opens the detail
 * activity for that record, with a back stack built from activity classes found by
 * ActivityClassFinder.
 */
package nl.selvoto.travelguide.veolia.sync;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import me.nortavel.ormprovider.query.BatchingResolver;
import me.nortavel.ormprovider.query.Dao;
import me.nortavel.ormsync.model.ModelSyncLoader;
import me.nortavel.ormsync.model.MutationAggregation;

import nl.selvoto.travelguide.ui.activity.TabbedActivity;
import nl.selvoto.travelguide.util.ActivityClassFinder;
import nl.selvoto.travelguide.veolia.model.GCMNotification;
import nl.selvoto.travelguide.veolia.ui.activity.MijnVeoliaNotificationDetailActivity;
import nl.selvoto.veolia.R;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmNotificationHandler extends ModelSyncLoader {

    public GcmNotificationHandler(Context c, MutationAggregation ma, BatchingResolver resolver) {
        super(c, ma, resolver);
    }

    @Override
    public void markFinished() {
        super.markFinished();

        // Without an aggregation or a request body, nothing is shown.
        if(mutationAggregation == null || mutationAggregation.getFirstMutation().getRequestValues() == null) {
            return;
        }

        try {
            JSONObject j = new JSONObject(mutationAggregation.getFirstMutation().getRequestValues());

            // A request without notificationId, or an id with no stored row, ends quietly without
            // a notification.
            if(j.has("notificationId")) {
                GCMNotification notification = new Dao<GCMNotification>(context, GCMNotification.class).findById(j.getLong("notificationId"));

                if(notification != null) {
                    showNotification(notification);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged, and no notification is posted.
            e.printStackTrace();
        }
    }

    private void showNotification(GCMNotification notification) {
        String title = notification.getTitle();
        String message = notification.getContent();

        Intent intent = new Intent();
        intent.setClass(context, ActivityClassFinder.findActivityClass(context, MijnVeoliaNotificationDetailActivity.class));
        // The detail screen gets both the server id and the local id of the record.
        intent.putExtra("MODEL_ID", notification.getId());
        intent.putExtra("MODEL_LOCAL_ID", notification.getLocalId());
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // The back stack is assembled from the detail activity's declared parents, then the detail
        // intent, then TabbedActivity's parents.
        PendingIntent pIntent = TaskStackBuilder.create(context)
                .addParentStack(ActivityClassFinder.findActivityClass(context, MijnVeoliaNotificationDetailActivity.class))
                .addNextIntent(intent)
                .addParentStack(ActivityClassFinder.findActivityClass(context, TabbedActivity.class))
                .getPendingIntent(0, 0);

        // The sound URI refers to a resource of this package by a fixed numeric id instead of an R
        // constant.
        Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/2131099652");

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                        .setContentIntent(pIntent)
                        .setAutoCancel(true);

        mBuilder.setSound(sound);

        Notification notificationn = mBuilder.build();
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // With a fixed notification id, each new notification replaces the one still shown instead
        // of stacking.
        mNotifyMgr.notify(1234443, notificationn);
    }
}
