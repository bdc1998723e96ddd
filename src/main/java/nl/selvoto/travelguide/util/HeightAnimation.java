package nl.selvoto.travelguide.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * View animation that resizes a view by rewriting its layout height on each frame, moving linearly
 * in interpolated time from startHeight to endHeight.
 */
final class HeightAnimation extends Animation {
    final View view;
    final int startHeight;
    final int endHeight;
    HeightAnimation(View view, int startHeight, int endHeight) {
        this.view = view;
        this.startHeight = startHeight;
        this.endHeight = endHeight;
    }
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // For start 200, end 0 and time 0.25: 200 - 200 * 0.25 = 150; the cast drops any fraction.
        lp.height = (int) (startHeight - ((float) startHeight - endHeight) * interpolatedTime);
        view.setLayoutParams(lp);
    }
}
