/*
 * Builds and starts sync tasks for the user account: sign-up, login, a plain sync of the user, and
 * an update of a given user. Sign-up and login send the uid, password and app name as JSON
 * parameters in a Mutation for the configured sync user class, and login adds a login flag. Each
 * method hands its SyncTask to SyncManager.initSyncService with the given queue and returns it.
 */
package nl.selvoto.travelguide.util;

import java.util.Calendar;
import java.util.List;

import me.nortavel.ormprovider.util.JsonWrapper;
import me.nortavel.ormsync.OrmApplication;
import me.nortavel.ormsync.callback.ErrorCallback;
import me.nortavel.ormsync.controller.SyncTask;
import me.nortavel.ormsync.controller.TaskQueue;
import me.nortavel.ormsync.error.ErrorResult;
import me.nortavel.ormsync.model.Mutation;
import me.nortavel.ormsync.model.OrmObject;
import me.nortavel.ormsync.util.SyncManager;

import nl.selvoto.travelguide.data.TravelguideConfig;
import nl.selvoto.travelguide.model.TravelguideSyncUser;

import org.json.JSONObject;

public class UserSyncRequests {
    /**
     * Sign-up and login differ only by the login flag, so a change to the shared parameters has to
     * be made in both.
     */
    public static SyncTask<TravelguideSyncUser> createSignUpRequest(OrmApplication application, TaskQueue taskQueue,
                                                                    ErrorCallback<List<TravelguideSyncUser>> success, ErrorCallback<ErrorResult> error,
                                                                    TravelguideSyncUser user, String uid, String password) {

        JSONObject jsonParams = new JsonWrapper()
                .accumulate("uid", uid.trim().toLowerCase())
                .accumulate("password", password)
                .accumulate("provider", ((TravelguideConfig) TravelguideConfig.getInstance()).getAppName())
                .getJson();

        // The Mutation names the configured user class and is stamped with the current time before
        // the given user is applied to it.
        Mutation mutation = new Mutation(-1, ((TravelguideConfig) TravelguideConfig.getInstance()).getSyncUserClass(), 0, 0, Calendar.getInstance(), false, jsonParams, null);
        mutation.updateNewValues(user);

        SyncTask<TravelguideSyncUser> sr = new SyncTask(application, mutation, success, error);

        SyncManager.initSyncService(application, taskQueue, sr);

        return sr;
    }

    public static SyncTask<TravelguideSyncUser> createLoginRequest(OrmApplication application, TaskQueue taskQueue,
                                                                   ErrorCallback<List<TravelguideSyncUser>> success, ErrorCallback<ErrorResult> error,
                                                                   TravelguideSyncUser user, String uid, String password) {

        JSONObject jsonParams = new JsonWrapper()
                .accumulate("uid", uid.trim().toLowerCase())
                .accumulate("password", password)
                .accumulate("provider", ((TravelguideConfig) TravelguideConfig.getInstance()).getAppName())
                .accumulate("login", true)
                .getJson();

        Mutation mutation = new Mutation(-1, ((TravelguideConfig) TravelguideConfig.getInstance()).getSyncUserClass(), 0, 0, Calendar.getInstance(), false, jsonParams, null);
        mutation.updateNewValues(user);

        SyncTask<TravelguideSyncUser> sr = new SyncTask(application, mutation, success, error);

        SyncManager.initSyncService(application, taskQueue, sr);

        return sr;
    }

    public static SyncTask<TravelguideSyncUser> createSyncRequest(OrmApplication application, TaskQueue taskQueue,
                                                                  ErrorCallback<List<TravelguideSyncUser>> success, ErrorCallback<ErrorResult> error) {
        // There are no JSON parameters and no user values, only the user class and the current
        // time.
        Mutation mutation = new Mutation(-1, ((TravelguideConfig) TravelguideConfig.getInstance()).getSyncUserClass(), 0, 0, Calendar.getInstance(), false, null, null);

        SyncTask<TravelguideSyncUser> sr = new SyncTask(application, mutation, success, error);

        SyncManager.initSyncService(application, taskQueue, sr);

        return sr;
    }

    /**
     * Unlike the other methods here, the user comes before the callbacks in the parameter list.
     */
    public static SyncTask<TravelguideSyncUser> createUserUpdateRequest(OrmApplication application, TaskQueue taskQueue,
                                                                    TravelguideSyncUser user,
                                                                    ErrorCallback<List<TravelguideSyncUser>> success, ErrorCallback<ErrorResult> error) {
        // The Mutation is built from the user object itself rather than from the configured user
        // class, and updateNewValues is then called with null.
        Mutation mutation = new Mutation(-1, user, false);

        mutation.updateNewValues((OrmObject) null);

        SyncTask<TravelguideSyncUser> sr = new SyncTask(application, mutation, success, error);

        SyncManager.initSyncService(application, taskQueue, sr);

        return sr;
    }
}
