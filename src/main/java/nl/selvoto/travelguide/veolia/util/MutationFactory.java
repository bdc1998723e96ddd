/*
 * Queues a GCMNotification mutation for the first stored TravelguideUser and starts a sync. When
 * dontOpenFCM is true the parameters carry notificationId; otherwise they are an empty JSON
 * object. The mutation is stored first, added to the given queue when one is passed, and returned.
 */
package nl.selvoto.travelguide.veolia.util;

import android.content.Context;

import java.util.Calendar;

import me.nortavel.ormprovider.query.Dao;
import me.nortavel.ormsync.model.Mutation;
import me.nortavel.ormsync.mutation.MutationQueue;
import me.nortavel.ormsync.util.SyncManager;

import nl.selvoto.travelguide.model.TravelguideUser;
import nl.selvoto.travelguide.veolia.model.GCMNotification;

import org.json.JSONException;
import org.json.JSONObject;

public class MutationFactory {

    public static Mutation createMutation(Context context, MutationQueue mutationQueue, boolean dontOpenFCM, long notificationId) {
        Dao<Mutation> mutationDao = new Dao<>(context, Mutation.class);
        JSONObject parameters = new JSONObject();
        if (dontOpenFCM) {
            try {
                parameters.put("notificationId", notificationId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // At least one TravelguideUser must be stored; if first() returns null this throws.
        Mutation mutation = new Mutation(new Dao<>(context, TravelguideUser.class).first().getId(), GCMNotification.class, 0L, 0L, Calendar.getInstance(), false, parameters, null);
        mutationDao.insert(mutation);

        if (mutationQueue != null) {
            mutationQueue.addMutation(mutation);
        }

        SyncManager.startSync(context);

        return mutation;
    }
}
