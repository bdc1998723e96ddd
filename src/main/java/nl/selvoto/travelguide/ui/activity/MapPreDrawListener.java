/*
 * Defers creating the stop detail map until its wrapper view has a measured height and a stop or
 * station is known, then adds the map fragment and unregisters itself. It reads and writes the
 * activity's mapFragment, mapWrapper and preDrawListener fields. It then chains a
 * MapFragmentListener so the activity hears when the map has started.
 */
package nl.selvoto.travelguide.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewTreeObserver;

import nl.selvoto.travelguide.ViewIds;
import nl.selvoto.travelguide.data.TravelguideConfig;
import nl.selvoto.travelguide.view.MapListener;

class MapPreDrawListener
    implements ViewTreeObserver.OnPreDrawListener
{
    MapPreDrawListener(StopDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw()
    {
        // With no application context the listener only unregisters and builds no map.
        if(activity.getApplicationContext() == null)
            activity.mapWrapper.getViewTreeObserver().removeOnPreDrawListener(activity.preDrawListener);
        else
        if(activity.mapWrapper.getMeasuredHeight() > 0 && activity.stopOrStation != null)
        {
            // The map fragment is only added once the wrapper has been laid out
            if(activity.getSupportFragmentManager() != null)
            {
                activity.mapFragment = TravelguideConfig.getCurrent().createHomeFragment(true, false, activity.stopOrStation.getLatitude(), activity.stopOrStation.getLongitude());
                activity.mapFragment.setMapListener((MapListener)activity);
                FragmentTransaction fragmenttransaction = activity.getSupportFragmentManager().beginTransaction();
                fragmenttransaction.add(ViewIds.flMapWrapper, (Fragment)activity.mapFragment);
                fragmenttransaction.commit();
                activity.mapFragment.setStartCallback(new MapFragmentListener(this));
            }
            // Unregistering here stops a second fragment from being added on later frames; until
            // both conditions hold, the check repeats on every pre-draw.
            activity.mapWrapper.getViewTreeObserver().removeOnPreDrawListener(activity.preDrawListener);
        }
        // Returning true lets the current frame draw in every branch.
        return true;
    }

    final StopDetailActivity activity;
}
