/*
 * Converts density-independent pixels to whole screen pixels with the given resources' display
 * metrics, rounding to the nearest pixel and returning 0 directly for 0 dp.
 */
package nl.selvoto.travelguide.util;

import android.content.res.Resources;
import android.util.TypedValue;

public class DimensionUtils {

    public static int dpToPx(float pDp, Resources pResources) {
        if (pDp == 0) {
            return 0;
        }

        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pDp, pResources.getDisplayMetrics()));
    }
}
