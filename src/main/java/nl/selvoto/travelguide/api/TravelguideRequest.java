/*
 * Base client for the travel guide server. It loads the stored user with app version and device
 * language, and adds an agencies[] request value when missing before the library builds the URL.
 * It also sets app-identifier, JSON and token authorization headers. Subclasses either override
 * buildUrl or buildParameters; only those that still call super.buildUrl get the agency value.
 */
package nl.selvoto.travelguide.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import me.nortavel.ormprovider.query.Dao;
import me.nortavel.ormsync.controller.AbstractRestClient;
import me.nortavel.ormsync.model.MutationAggregation;
import me.nortavel.ormsync.model.SyncSource;

import nl.selvoto.travelguide.data.TravelguideConfig;
import nl.selvoto.travelguide.model.TravelguideUser;
import nl.selvoto.travelguide.util.OauthHeaders;

import org.apache.http.client.methods.HttpRequestBase;

import org.json.JSONException;
import org.json.JSONObject;

public class TravelguideRequest extends AbstractRestClient {

    public TravelguideRequest(Context c, MutationAggregation m) {
        super(c, m);
    }

    @Override
    public SyncSource fetchUser(MutationAggregation m) {


        Dao<TravelguideUser> userDao = new Dao<>(getContext(), TravelguideUser.class);

        // Takes the first stored user row; this is null when none is stored.
        TravelguideUser user = userDao.first();

        // A context is needed to read the package info, so the user is only filled in when both
        // exist.
        if (user != null && getContext() != null) {
            // inject the user with the app version and language
            try {
                PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
                user.setAppVersion(pInfo.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Takes the language code of the device's default locale, e.g. "nl".
            user.setLanguage(Locale.getDefault().getLanguage());
        }

        return user;
    }

    @Override
    protected String getBaseUrl(MutationAggregation m) {
        return TravelguideConfig.serverUrl("https://travelguide.example/");
    }

    @Override
    protected String buildUrl(MutationAggregation m) {
        try {
            JSONObject obj;
            if (m.getLastMutation().getRequestValues() != null) {
                obj = new JSONObject(m.getLastMutation().getRequestValues());
            } else {
                obj = new JSONObject();
            }

            // An agencies[] value already in the request is kept; otherwise the configured agency
            // code is added.
            if (!obj.has("agencies[]")) {
                obj.accumulate("agencies[]", ((TravelguideConfig) TravelguideConfig.getInstance()).getAgencyCode());
            }

            // Writes the values back into the last mutation, so the agency value is part of them
            // when super.buildUrl runs.
            m.getLastMutation().setRequestValues(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return super.buildUrl(m);
    }

    @Override
    protected void addHeaders(MutationAggregation m, HttpRequestBase r) {

        r.setHeader("X-App-Identifier", ((TravelguideConfig) TravelguideConfig.getInstance()).getAppId());
        r.setHeader("Accept", "application/json");
        r.setHeader("Content-Type", "application/json");

        // Authorization is set only when a user with a token is loaded. Encoding or hash errors
        // are logged, and the header is left out.
        TravelguideUser user = (TravelguideUser) loadUser(m);
        if (user != null && user.getToken() != null) {
            try {
                r.setHeader("Authorization", "Token " + OauthHeaders.authorizationHeader(
                        user.getToken(),
                        ((TravelguideConfig) TravelguideConfig.getInstance()).getCertificateHash()));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }

        // The library's own headers are added after these.
        super.addHeaders(m, r);
    }
}
