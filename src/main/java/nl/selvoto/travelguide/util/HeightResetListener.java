/*
 * Animator listener for animateExpand that makes the view visible when the animation starts and,
 * at the end, sets the layout height to the requested target, which may be WRAP_CONTENT rather
 * than a pixel value.
 */
package nl.selvoto.travelguide.util;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;

final class HeightResetListener implements Animator.AnimatorListener {
    final View view;
    final int height;
    HeightResetListener(View view, int height) {
        this.view = view;
        this.height = height;
    }
    @Override
    public void onAnimationStart(Animator animator) {
        view.setVisibility(View.VISIBLE);
    }
    @Override
    public void onAnimationEnd(Animator animator) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = height;
        view.setLayoutParams(lp);
    }
    @Override
    public void onAnimationCancel(Animator animator) {

    }
    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
