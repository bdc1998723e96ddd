/*
 * Picks the Activity class to launch for a given base class by loading every activity declared in
 * the app's own manifest. A declared strict subclass of the base is preferred. If there is none,
 * the base class itself is used when it is declared. No match, an unknown package or an unloadable
 * class name all end in a RuntimeException.
 */
package nl.selvoto.travelguide.util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import nl.selvoto.travelguide.ui.activity.TravelguideBaseActivity;

public class ActivityClassFinder {

    @SuppressWarnings("unchecked")
    public static Class<? extends TravelguideBaseActivity> findActivityClass(Context pContext, Class pBaseClass) {
        try {
            PackageInfo packageInfo = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), PackageManager.GET_ACTIVITIES);
            List<Class<?>> activityClasses = new ArrayList<>();
            for (ActivityInfo activityInfo : packageInfo.activities) {
                activityClasses.add(Class.forName(activityInfo.name));
            }

            //check if there is a subclass to use
            for (Class<?> item : activityClasses) {
                // The first strict subclass in manifest order wins, so with two declared
                // subclasses the earlier one is returned. The identity check keeps the base class
                // itself out of this first pass.
                if (item != pBaseClass && pBaseClass.isAssignableFrom(item)) {
                    return (Class<? extends TravelguideBaseActivity>) item;
                }
            }

            //use the base class
            for (Class<?> item : activityClasses) {
                if (item == pBaseClass) {
                    return (Class<? extends TravelguideBaseActivity>) item;
                }
            }

            throw new RuntimeException("no Activity class found in the manifest that is a subclass of " + pBaseClass.getName());
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

}
