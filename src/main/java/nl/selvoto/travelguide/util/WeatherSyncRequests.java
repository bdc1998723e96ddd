/*
 * Creates and starts a sync task that fetches weather for a latitude and longitude, or returns
 * null without doing anything when the configuration does not support offline mode. The parameters
 * carry the coordinates, the lower-cased agency code as app name, and an access token. The rest
 * follows the same Mutation, SyncTask and initSyncService sequence as the other request builders.
 */
package nl.selvoto.travelguide.util;

import java.util.List;

import me.nortavel.ormprovider.util.JsonWrapper;
import me.nortavel.ormsync.OrmApplication;
import me.nortavel.ormsync.callback.ErrorCallback;
import me.nortavel.ormsync.controller.SyncTask;
import me.nortavel.ormsync.controller.TaskQueue;
import me.nortavel.ormsync.error.ErrorResult;
import me.nortavel.ormsync.model.Mutation;
import me.nortavel.ormsync.util.SyncManager;

import nl.selvoto.travelguide.data.TravelguideConfig;
import nl.selvoto.travelguide.model.WeatherInfo;

import org.json.JSONObject;

public class WeatherSyncRequests {
    public static SyncTask<WeatherInfo> createWeatherRequest(OrmApplication application, TaskQueue taskQueue,
                                                             double lat, double lon,
                                                             ErrorCallback<List<WeatherInfo>> success, ErrorCallback<ErrorResult> error) {

        // Callers must check for null, because no task is created or queued in this case.
        if (!((TravelguideConfig) TravelguideConfig.getInstance()).isOfflineSupported()) {
            return null;
        }

        JSONObject jsonParams = new JsonWrapper()
                .accumulate("lat", lat)
                .accumulate("lon", lon)
                .accumulate("appname", ((TravelguideConfig) TravelguideConfig.getInstance()).getAgencyCode().toLowerCase())
                .accumulate("access_token", "YOUR_ACCESS_TOKEN")
                .getJson();

        Mutation mutation = SyncManager.newMutation(-1, 0, WeatherInfo.class, false, jsonParams, null);

        SyncTask<WeatherInfo> sr = new SyncTask(application, mutation, success, error);

        SyncManager.initSyncService(application, taskQueue, sr);

        return sr;
    }
}
