// Stand-in for io.fabric.sdk.android.Fabric (Fabric, not served).
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts nothing: with() logs and keeps the kits it is given, so getKit finds them.
 */
public final class Fabric {
    private static final Map<Class<? extends Kit>, Kit> KITS = new HashMap<>();

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            if (kit != null) {
                KITS.put(kit.getClass(), kit);
                Log.i("Fabric", "with " + kit.getClass().getSimpleName());
            }
        }
        return new Fabric();
    }

    public static synchronized <T extends Kit> T getKit(Class<T> type) {
        return type.cast(KITS.get(type));
    }
}
