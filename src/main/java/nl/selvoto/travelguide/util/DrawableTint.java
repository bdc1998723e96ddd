package nl.selvoto.travelguide.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * Wrapper class for tinting
 */
public class DrawableTint {

    /**
     * Tint a drawable object with a given color
     * @param d The drawable
     * @param color The color to tint with
     * @return The tinted drawable
     */
    public static Drawable tint(Drawable d, int color) {
        // SRC_ATOP keeps the drawable's alpha and replaces its colors. The same instance passed in
        // is returned.
        d.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return d;
    }
}
