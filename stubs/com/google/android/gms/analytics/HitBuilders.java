// Stand-in for com.google.android.gms.analytics.HitBuilders (see GoogleAnalytics).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builders of the hit parameters that Tracker.send takes.
 */
public final class HitBuilders {
    static final String HIT_TYPE = "&t";

    private HitBuilders() {
    }

    /**
     * A hit for the screen set with Tracker.setScreenName.
     */
    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> params = new HashMap<>();
            params.put(HIT_TYPE, "screenview");
            return params;
        }
    }
}
