/*
 * An animator listener holding the fragment it belongs to: the end callback sets that fragment's
 * animatorView to GONE, and the start, cancel and repeat callbacks do nothing.
 */
package nl.selvoto.travelguide.ui.fragment;

import android.animation.Animator;
import android.view.View;

/**
 * Hides the section animation once its reverse run on resume has ended.
 */
class ReverseAnimationListener implements Animator.AnimatorListener {
    final DepartureTimesFragment fragment;

    ReverseAnimationListener(DepartureTimesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Animator also calls this after a cancel, so a cancelled run hides the view too.
        fragment.animatorView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
