/*
 * Pre-draw hook that animateExpand uses for WRAP_CONTENT targets: it waits for the first frame in
 * which the view has a measured height, stores that height as the shared target and starts the
 * animator.
 */
package nl.selvoto.travelguide.util;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

final class HeightPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final View view;
    final boolean[] drawn;
    final int[] height;
    final int startHeight;
    final ValueAnimator valueAnimator;
    HeightPreDrawListener(View view, boolean[] drawn, int[] height, int startHeight, ValueAnimator valueAnimator) {
        this.view = view;
        this.drawn = drawn;
        this.height = height;
        this.startHeight = startHeight;
        this.valueAnimator = valueAnimator;
    }
    @Override
    public boolean onPreDraw() {
        if (view.getMeasuredHeight() > 0 && !drawn[0]) {
            // ok now we can set & start the animation
            height[0] = view.getMeasuredHeight();
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Shrinking back to startHeight stops the view from showing at its full measured
            // height before the animation.
            layoutParams.height = startHeight;
            view.setLayoutParams(layoutParams);
            drawn[0] = true;
            valueAnimator.start();
            // Returning false cancels this frame's draw; later calls return true because drawn
            // stays set.
            return false;
        }
        return true;
    }
}
