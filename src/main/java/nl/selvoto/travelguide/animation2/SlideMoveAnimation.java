/*
 * A move animation that slides an item view from the translation offset set at queue time back to
 * zero on both axes, easing in and out, over the animator's move duration.
 */
package nl.selvoto.travelguide.animation2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

class SlideMoveAnimation extends PendingMoveAnimation {
    final DefaultAnimator animator;

    final View view;

    SlideMoveAnimation(DefaultAnimator animator, RecyclerView.ViewHolder holder, View view) {
        super(holder);
        this.animator = animator;
        this.view = view;
    }

    @Override
    void start(final AnimatorEndListener callback) {
        view.animate()
                .setDuration(animator.getMoveDuration())
                .translationX(0)
                .translationY(0)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(callback);
    }

    @Override
    void cancel2() {
        // Cancelling stops the slide, snaps the view to its final place and also resets alpha to
        // 1.
        view.animate().cancel();
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setAlpha(1);
    }
}
