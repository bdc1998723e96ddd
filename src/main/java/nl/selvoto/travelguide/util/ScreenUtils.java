package nl.selvoto.travelguide.util;

import android.content.Context;
import android.content.res.Resources;

import nl.selvoto.travelguide.DimensionResources;

/**
 * Screen sizes in pixels, read from the display metrics.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenMaxDimension(Context context) {
        return Math.max(getScreenWidth(context), getScreenHeight(context));
    }

    /**
     * The platform's status_bar_height dimension, or 0 when the platform has none.
     */
    public static int getStatusBarHeight(Resources resources) {
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * The screen height below the status bar, the action bar and the tabs.
     */
    public static int getPlaceholderHeight(Context context) {
        Resources resources = context.getResources();
        return getScreenHeight(context) - getStatusBarHeight(resources)
                - resources.getDimensionPixelSize(DimensionResources.abc_action_bar_default_height_doubled);
    }
}
