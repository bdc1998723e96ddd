// Stand-in for com.google.android.gms.analytics.Tracker (see GoogleAnalytics).
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Logs each hit with the screen name set last, e.g. "screenview: MainActivity".
 */
public final class Tracker {
    private String mScreenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> params) {
        Log.i("Tracker", params.get(HitBuilders.HIT_TYPE) + ": " + mScreenName);
    }
}
