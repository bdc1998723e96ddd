/*
 * Per-frame listener that sets the layout height between startHeight and the target held in the
 * shared height array, which may be filled only after measurement.
 */
package nl.selvoto.travelguide.util;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

final class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final View view;
    final int startHeight;
    final int[] height;
    HeightUpdateListener(View view, int startHeight, int[] height) {
        this.view = view;
        this.startHeight = startHeight;
        this.height = height;
    }
    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Start 0, target 300 and fraction 0.5 give 0 + 300 * 0.5 = 150.
        lp.height = (int) (startHeight + (height[0] - startHeight) * valueAnimator.getAnimatedFraction());
        view.setLayoutParams(lp);
    }
}
