/*
 * Helpers for view and activity animation: two methods map a ThemeType to the pending activity
 * transition for entering and for leaving, and two change a view's height over time. animateHeight
 * attaches a frame-based HeightAnimation. animateExpand drives a ValueAnimator whose listeners
 * share a one-slot height array. That array is filled at once for a fixed target or, for
 * WRAP_CONTENT, by a pre-draw listener once the view has been measured.
 */
package nl.selvoto.travelguide.util;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;

import nl.selvoto.travelguide.Anim;
import nl.selvoto.travelguide.ui.theme.ThemeType;

public class ViewAnimations {
    /**
     * Set the activity transition from the given theme
     *
     * @param animType The theme / transition style
     * @param act      The activity
     */
    public static void overrideEnterTransition(ThemeType animType,
                                               Activity act) {
        // The first resource is the incoming activity's animation and the second the outgoing
        // one's; a type that matches no branch, including null, leaves the default transition.
        if (animType == ThemeType.SLIDE_HORIZONTAL) {
            act.overridePendingTransition(Anim.slide_in_right,
                    Anim.slide_out_left);
        } else if (animType == ThemeType.SLIDE_UP) {
            act.overridePendingTransition(Anim.slide_in_top,
                    Anim.slide_out_bottom);
        } else if (animType == ThemeType.SLIDE_DOWN) {
            act.overridePendingTransition(Anim.slide_in_bottom,
                    Anim.slide_out_top);
        } else if (animType == ThemeType.FADE_IN) {
            // Zero means no animation, so with FADE_IN only the outgoing activity animates.
            act.overridePendingTransition(0,
                    Anim.mk_fade_out);
        } else if (animType == ThemeType.FADE_IN_FAST) {
            act.overridePendingTransition(0,
                    Anim.mk_fade_out_fast);
        }
        else if (animType == ThemeType.SLIDE_OVER_UP) {
            act.overridePendingTransition(Anim.slide_over_down_to_middle,
                    Anim.no_fade);
        } else if (animType == ThemeType.NONE) {
            act.overridePendingTransition(0,
                    0);
        } else if (animType == ThemeType.SLIDE_FADE_UP) {
            act.overridePendingTransition(Anim.slide_fade_up,
                    0);
        }
    }


    /**
     * Set the activity transition from the given theme
     *
     * @param animType The theme / transition style
     * @param act      The activity
     */
    public static void overrideExitTransition(ThemeType animType,
                                              Activity act) {
        // Slide branches swap the directions used on entry, so here SLIDE_HORIZONTAL pairs
        // slide_in_left with slide_out_right.
        if (animType == ThemeType.SLIDE_HORIZONTAL) {
            act.overridePendingTransition(Anim.slide_in_left,
                    Anim.slide_out_right);
        } else if (animType == ThemeType.SLIDE_UP) {
            act.overridePendingTransition(Anim.slide_in_bottom,
                    Anim.slide_out_top);
        } else if (animType == ThemeType.SLIDE_DOWN) {
            act.overridePendingTransition(Anim.slide_in_top,
                    Anim.slide_out_bottom);
        } else if (animType == ThemeType.FADE_IN) {
            act.overridePendingTransition(0,
                    Anim.mk_fade_in);
        } else if (animType == ThemeType.FADE_IN_FAST) {
            act.overridePendingTransition(0,
                    Anim.mk_fade_in_fast);
        } else if (animType == ThemeType.SLIDE_OVER_UP) {
            act.overridePendingTransition(0,
                    Anim.slide_over_middle_to_down);
        } else if (animType == ThemeType.NONE) {
            act.overridePendingTransition(0,
                    0);
        } else if (animType == ThemeType.SLIDE_FADE_UP) {
            act.overridePendingTransition(0,
                    Anim.slide_fade_up_out);
        }
    }

    /**
     * Frame-based height change from start to end over duration milliseconds; endAction may be
     * null and runs when the animation ends.
     */
    public static void animateHeight(View view, int duration, int start, int end, Runnable endAction) {
        final Animation animation = new HeightAnimation(view, start, end);
        animation.setAnimationListener(new EndActionListener(endAction));
        animation.setDuration(duration);
        // Fill-after keeps the final transformation applied once the animation finishes.
        animation.setFillAfter(true);
        view.setAnimation(animation);
    }

    /**
     * Expands or collapses a view to targetHeight, which is a pixel value or WRAP_CONTENT, and
     * returns the animator so the caller can listen to it or cancel it.
     */
    public static ValueAnimator animateExpand(View view, int startHeight, int targetHeight, long duration) {
        // Clearing first stops any HeightAnimation from animateHeight that is still resizing the
        // same view.
        view.clearAnimation();

        // The animator runs from 0 to 1 and serves only as a fraction; the listeners turn it into
        // heights.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(duration);
        valueAnimator.addListener(new HeightResetListener(view, targetHeight));

        // post height changes on update
        final int[] height = new int[1];
        // The array lets the pre-draw listener supply the target after this listener has been
        // built.
        valueAnimator.addUpdateListener(new HeightUpdateListener(view, startHeight, height));

        // if we want to auto resize, we need to wait for the view to be fully measured
        if (targetHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
            final boolean[] drawn = {false};

            // we need the height of the view to make this work.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // The layout is switched to WRAP_CONTENT and made visible so that the next measure
            // pass yields the natural height.
            params.height = targetHeight;
            view.setLayoutParams(params);
            view.setVisibility(View.VISIBLE);

            // we cant know actual size until its drawn.
            ViewTreeObserver vto = view.getViewTreeObserver();
            // The animator is started from this listener once a measured height is available.
            vto.addOnPreDrawListener(new HeightPreDrawListener(view, drawn, height, startHeight, valueAnimator));

        } else {
            // A fixed target is already known, so the animator starts at once; HeightResetListener
            // makes the view visible when it starts.
            height[0] = targetHeight;
            valueAnimator.start();
        }

        return valueAnimator;
    }

}
