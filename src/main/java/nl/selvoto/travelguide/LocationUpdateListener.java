package nl.selvoto.travelguide;

import android.location.Location;

import com.google.android.gms.location.LocationListener;

import de.greenrobot.event.EventBus;
import nl.selvoto.travelguide.data2.LocationChangedEvent;

class LocationUpdateListener implements LocationListener {

    final TravelguideApplication application;

    LocationUpdateListener(TravelguideApplication application) {
        this.application = application;
    }

    /**
     * Each fix is wrapped in a new LocationChangedEvent and posted on the default bus from the thread
     * that delivers the callback.
     */
    @Override
    public void onLocationChanged(Location location) {
        EventBus.getDefault().post(new LocationChangedEvent(location));
    }

}
