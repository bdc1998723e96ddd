/*
 * Client for a configured weather base URL that extends the library client directly, so it gets no
 * agencies[] value or travel guide headers. It loads the stored user the same way
 * TravelguideRequest does, adding app version and device language.
 */
package nl.selvoto.travelguide.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Locale;

import me.nortavel.ormprovider.query.Dao;
import me.nortavel.ormsync.controller.AbstractRestClient;
import me.nortavel.ormsync.model.MutationAggregation;
import me.nortavel.ormsync.model.SyncSource;

import nl.selvoto.travelguide.data.TravelguideConfig;
import nl.selvoto.travelguide.model.TravelguideUser;

public class WeatherRequest extends AbstractRestClient {

    public WeatherRequest(Context c, MutationAggregation m) {
        super(c, m);
    }

    @Override
    public SyncSource fetchUser(MutationAggregation m) {


        Dao<TravelguideUser> userDao = new Dao<>(getContext(), TravelguideUser.class);

        // Takes the first stored user, or null when none is stored.
        TravelguideUser user = userDao.first();

        if (user != null && getContext() != null) {
            // inject the user with the app version and language
            try {
                PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
                // A missing package is only logged, and the version is left as it was.
                user.setAppVersion(pInfo.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // The language comes from the device's default locale.
            user.setLanguage(Locale.getDefault().getLanguage());
        }

        return user;
    }

    @Override
    protected String getBaseUrl(MutationAggregation m) {
        return TravelguideConfig.serverUrl("https://api.meteoplaza.com/v1/client/example/data");
    }
}
