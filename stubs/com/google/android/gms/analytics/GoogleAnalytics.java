// Stand-in for com.google.android.gms.analytics.GoogleAnalytics (play-services-analytics 8.4.0 is
// served but brings the real GoogleApiClient of play-services-basement, which the location
// stand-in replaces, and sends hits to an outside host).
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Makes trackers that log their hits instead of sending them.
 */
public final class GoogleAnalytics {
    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    private GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * The configuration resource only names the property hits would go to, so it is not read.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
