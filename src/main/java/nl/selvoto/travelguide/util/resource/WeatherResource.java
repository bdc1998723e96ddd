/*
 * Loads the current weather for the device's last known location, but only when the config reports
 * offline support and fine location is granted. The request goes through WeatherSyncRequests, with
 * WeatherCallback for the data and ResourceUpdater for errors. In the other cases load() only sets
 * the flags.
 */
package nl.selvoto.travelguide.util.resource;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.location.LocationServices;

import me.nortavel.ormsync.OrmApplication;
import me.nortavel.ormsync.controller.SyncTask;
import me.nortavel.ormsync.controller.TaskQueue;

import nl.selvoto.travelguide.TravelguideApplication;
import nl.selvoto.travelguide.data.TravelguideConfig;
import nl.selvoto.travelguide.model.WeatherInfo;
import nl.selvoto.travelguide.util.WeatherSyncRequests;

public class WeatherResource extends Resource<WeatherInfo>
{
    private SyncTask<WeatherInfo> loader;

    public void load(Activity activity, TaskQueue queue)
    {
        // Get current weather
        if (((TravelguideConfig) TravelguideConfig.getInstance()).isOfflineSupported() && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            final Location location = LocationServices.FusedLocationApi.getLastLocation(((TravelguideApplication) activity.getApplication()).getApiClient());
            if (location != null)
            {
                // Starts a request only when none has been made yet or the last one has reported
                // back. A pending request is left to complete.
                if (loader == null || loading)
                {
                    loading = false;
                    loader = WeatherSyncRequests.createWeatherRequest((OrmApplication) activity.getApplication(), queue, location.getLatitude(), location.getLongitude(), new WeatherCallback(this), new ResourceUpdater(this));
                }
            }
            else
            {
                // With no last location, the load ends as not loaded, so a later call can try
                // again.
                loading = true;
                loaded = false;
            }
        }
        else
        {
            loading = true;
            // When offline support is off, the resource counts as loaded with no value. When it is
            // on but permission is missing, it counts as not loaded.
            loaded = !((TravelguideConfig) TravelguideConfig.getInstance()).isOfflineSupported();
        }
    }
}
