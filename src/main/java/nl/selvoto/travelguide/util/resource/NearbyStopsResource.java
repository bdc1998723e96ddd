/*
 * Loads the stops and stations near the device's last known location for the signed-in user.
 * load() checks the activity, the location permission, the api client, the last location and the
 * user from a sticky UserHolder event before it starts StopRequests.searchStopsNear. The list
 * result goes through NearbyStopsCallback to NearbyStopsTask, which fills stations, stops and
 * value and notifies listeners. Errors go to ResourceUpdater.
 */
package nl.selvoto.travelguide.util.resource;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

import me.nortavel.ormsync.OrmApplication;
import me.nortavel.ormsync.controller.SyncTask;
import me.nortavel.ormsync.controller.TaskQueue;

import nl.selvoto.travelguide.TravelguideApplication;
import nl.selvoto.travelguide.data2.UserHolder;
import nl.selvoto.travelguide.model.Station;
import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.model.TravelguideUser;
import nl.selvoto.travelguide.model.wrapper.StopsWrapper;
import nl.selvoto.travelguide.util.StopRequests;

public class NearbyStopsResource extends Resource<StopsWrapper>
{
    /**
     * Holds the point the current request was made from. NearbyStopsTask reads it to compute each
     * station's distance, so it is set before the request starts.
     */
    Location location;
    /**
     * NearbyStopsTask.onResult fills this list in place, and the getter returns this same object,
     * so a caller holding it sees later loads.
     */
    List<Station> stations = new ArrayList<>();
    List<Stop> stops = new ArrayList<>();
    private SyncTask<StopsWrapper> loader;

    public void load(Activity activity, TaskQueue queue)
    {
        final TravelguideUser user;

        // Reads the sticky UserHolder event. When none has been posted, the user stays null and
        // the user guard below returns.
        if (de.greenrobot.event.EventBus.getDefault().getStickyEvent(UserHolder.class) != null)
            user = de.greenrobot.event.EventBus.getDefault().getStickyEvent(UserHolder.class).getUser();
        else
            user = null;

        // Each guard below aborts without changing any flags: no activity, no fine location
        // permission, isConnected() false on the api client, no last location, or no user id.
        if (activity == null || ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) return;
        if (!((TravelguideApplication) activity.getApplication()).getApiClient().isConnected()) return;
        if (LocationServices.FusedLocationApi.getLastLocation(((TravelguideApplication) activity.getApplication()).getApiClient()) == null) return;
        if (user == null || user.getServerId() == null) return;
        // A set loader with loading still false means an earlier request has not reported back
        // through a callback yet, so no second request is queued.
        if (loader != null && !loading)
            return;

        // Load stops
        final Location location = LocationServices.FusedLocationApi.getLastLocation(((TravelguideApplication) activity.getApplication()).getApiClient());

        // The last location is fetched again after the guards and stored on the resource before
        // the request, so the task measures distances from the same point the search used.
        if (location != null)
        {
            this.location = location;
            // loading stays false while the request is outstanding. NearbyStopsTask.onResult or
            // ResourceUpdater sets it back to true.
            loading = false;
            loader = StopRequests.searchStopsNear((OrmApplication) activity.getApplication(), queue, new NearbyStopsCallback(this, activity), new ResourceUpdater(this), this.location.getLatitude(), this.location.getLongitude());
        }
    }

    public android.location.Location getLocation()
    {
        return location;
    }

    public List<Station> getStations()
    {
        return stations;
    }

    public List<Stop> getStops()
    {
        return stops;
    }
}
