// Stand-in for com.crashlytics.android.Crashlytics (crash reporting, not served).
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

/**
 * Reports nothing: logs, keys and exceptions go to the Android log under the tag "Crashlytics".
 */
public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";

    /**
     * The kit given to Fabric.with, or null before that.
     */
    public static Crashlytics getInstance() {
        return Fabric.getKit(Crashlytics.class);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, throwable);
    }

    public static void setString(String key, String value) {
        Log.i(TAG, key + " = " + value);
    }
}
