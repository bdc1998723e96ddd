/*
 * Loads typefaces from the app's fonts asset folder by an index into a fixed list of files. Each
 * loaded Typeface is cached by path for the life of the process, so later requests for the same
 * font reuse one instance. A font that cannot be created is logged and turned into a
 * RuntimeException.
 */
package nl.selvoto.travelguide.util;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;

import me.nortavel.ormprovider.util.LogUtils;

public class FontCache {

    public static final String TAG = FontCache.class.getSimpleName();

    private static HashMap<String, Typeface> cache =
            new HashMap<String, Typeface>();

    /**
     * Positions in this array are what callers pass: valid indexes run from 0 to 28, and
     * reordering changes which font each index loads.
     */
    private static final String[] FONT_FILES = new String[]{
        "none",
        "Roboto-Black.ttf",
        "Roboto-BlackItalic.ttf",
        "Roboto-Bold.ttf",
        "Roboto-BoldCondensed.ttf",
        "Roboto-BoldCondensedItalic.ttf",
        "Roboto-BoldItalic.ttf",
        "Roboto-Condensed.ttf",
        "Roboto-CondensedItalic.ttf",
        "Roboto-Italic.ttf",
        "Roboto-Light.ttf",
        "Roboto-LightItalic.ttf",
        "Roboto-Medium.ttf",
        "Roboto-MediumItalic.ttf",
        "Roboto-Regular.ttf",
        "Roboto-Thin.ttf",
        "Roboto-ThinItalic.ttf",
        "MyriadPro-Bold.otf",
        "MyriadPro-BoldCond.otf",
        "MyriadPro-BoldCondIt.otf",
        "MyriadPro-BoldIt.otf",
        "MyriadPro-Cond.otf",
        "MyriadPro-CondIt.otf",
        "MyriadPro-It.otf",
        "MyriadPro-Regular.otf",
        "MyriadPro-Semibold.otf",
        "MyriadPro-SemiboldIt.otf",
        "helveticaneue.ttf",
        "helveticaneuebold.ttf"
    };


    public static Typeface loadTypeface(AssetManager assets, int fontIndex) {
        // For example, index 3 gives fonts/Roboto-Bold.ttf; an index outside the array throws
        // ArrayIndexOutOfBoundsException before any lookup.
        String fontPath = "fonts/" + FONT_FILES[fontIndex];

        if (!cache.containsKey(fontPath)) {

            Log.i(TAG, fontPath);

            Typeface typeface;
            try {
                typeface = Typeface.createFromAsset(assets, fontPath);
                cache.put(fontPath, typeface);
            } catch (Exception e) {

                LogUtils.logError(TAG, "Could not find font typeface. Is this " +
                        "asset in the current projects assets folder and not only in the library folder?");
                // Failures are not cached, so a later call tries the load again.
                throw new RuntimeException();

            }
        }

        return cache.get(fontPath);
    }
}
