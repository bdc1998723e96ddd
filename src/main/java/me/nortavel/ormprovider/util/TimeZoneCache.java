/*
 * Memoizes TimeZone lookups by id, and SimpleTimeZone instances by raw offset and id, so repeated
 * calls with the same arguments return the same cached object.
 */
package me.nortavel.ormprovider.util;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class TimeZoneCache {
    private static final HashMap<String, TimeZone> zoneCache = new HashMap<String, TimeZone>();
    private static final SparseArray<HashMap<String, SimpleTimeZone>> simpleZoneCache = new SparseArray<HashMap<String, SimpleTimeZone>>();

    public static TimeZone getTimeZone(String tzId) {
        if (!zoneCache.containsKey(tzId)) {
            zoneCache.put(tzId, TimeZone.getTimeZone(tzId));
        }

        return zoneCache.get(tzId);
    }

    /**
     * Two-level cache: the SparseArray is keyed by offset and each inner map by id; a missing
     * offset bucket is created on first use.
     */
    public static SimpleTimeZone getSimpleTimeZone(int offset, String tzId) {
        HashMap<String, SimpleTimeZone> cache = simpleZoneCache.get(offset);

        if (cache == null) {
            cache = new HashMap<String, SimpleTimeZone>();
            simpleZoneCache.put(offset, cache);
        }

        if (!cache.containsKey(tzId)) {
            cache.put(tzId, new SimpleTimeZone(offset, tzId));
        }
        return cache.get(tzId);
    }
}
