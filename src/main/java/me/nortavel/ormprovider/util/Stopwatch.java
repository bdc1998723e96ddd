/*
 * Measures elapsed uptime per numeric id. start stores SystemClock.uptimeMillis for the id,
 * elapsedMillis subtracts that stored value from the current uptime, and logElapsed writes the
 * result as a formatted log line.
 */
package me.nortavel.ormprovider.util;

import android.os.SystemClock;

import java.util.HashMap;

public class Stopwatch {
    private static HashMap<Long, Long> uptimeStarts = new HashMap<Long, Long>();

    public static void start(long id) {
        uptimeStarts.put(id, SystemClock.uptimeMillis());
    }

    public static long elapsedMillis(long id) {
        if (uptimeStarts.containsKey(id)) {
            long start = uptimeStarts.get(id);
            return SystemClock.uptimeMillis() - start;
        }
        else {
            // An id that was never started yields -1 instead of an elapsed time.
            return -1;
        }
    }

    public static void logElapsed(long id, String prefix) {
        LogUtils.logValues(String.format("%s took %d ms", prefix, elapsedMillis(id)));
    }
}
