/*
 * Fills a trip-leg badge TextView. The badge is hidden when the leg has no route short name.
 * Otherwise it shows a platform code, a shortened train name or the route name, and it takes the
 * route's own text and background colors when both are present.
 */
package nl.selvoto.travelguide.util;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import nl.selvoto.travelguide.ColorResources;
import nl.selvoto.travelguide.Strings;
import nl.selvoto.travelguide.model.TripLeg;
import nl.selvoto.travelguide.model.TripLegStop;

public class TripLegStyler {

    public static void styleTripLeg(TextView pTextView, TripLeg pLeg, boolean pShowPlatform) {
        if (pLeg.getRouteShortName() == null || pLeg.getRouteShortName().isEmpty()) {
            pTextView.setVisibility(View.GONE);
        } else {
            pTextView.setVisibility(View.VISIBLE);
            // The mode comparison is case-sensitive; only the exact value "RAIL" takes the train
            // branch.
            if (pLeg.getMode().equals("RAIL")) {
                if (pShowPlatform && !pLeg.getIntermediateStops().isEmpty()) {
                    // The platform is taken from the first intermediate stop; without any stops
                    // the shortened route name is shown instead.
                    pTextView.setText(((TripLegStop) pLeg.getIntermediateStops().get(0)).getPlatformCode());
                } else {
                    pTextView.setText(shortenTransportName(pTextView.getResources(), pLeg.getRouteShortName()));
                }
            } else {
                pTextView.setText(pLeg.getRouteShortName());
            }
            // If either color is missing, the text uses the theme color and the background is left
            // as it is.
            if (pLeg.getRouteColor() == null || pLeg.getRouteTextColor() == null) {
                pTextView.setTextColor(pTextView.getResources().getColor(ColorResources.theme_color_main));
            } else {
                // Colors are stored without the leading "#", for example "FF0000" is parsed as
                // "#FF0000". A value that is not 6 or 8 hex digits makes parseColor throw.
                pTextView.setTextColor(Color.parseColor("#" + pLeg.getRouteTextColor()));
                Drawable bg = pTextView.getBackground();
                // SRC_ATOP paints the route color only over the existing background's opaque
                // pixels, keeping its shape.
                bg.setColorFilter(Color.parseColor("#" + pLeg.getRouteColor()), PorterDuff.Mode.SRC_ATOP);
                // setBackground exists only from API 16; older devices use setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    pTextView.setBackground(bg);
                } else {
                    pTextView.setBackgroundDrawable(bg);
                }
            }
        }
    }

    /**
     * "intercity" and "sprinter" are matched case-insensitively and replaced by their short
     * strings. Any other name is returned unchanged.
     */
    private static String shortenTransportName(Resources pResources, String pRouteName) {
        if (pRouteName.toLowerCase().equals("intercity")) {
            pRouteName = pResources.getString(Strings.ic_short);
        } else if(pRouteName.toLowerCase().equals("sprinter")) {
            pRouteName = pResources.getString(Strings.sprinter_short);
        }

        return pRouteName;
    }
}
