/*
 * An add animation that brings an item view from its queued offset and transparent state to full
 * opacity at its resting position, slowing down toward the end, over the animator's add duration.
 */
package nl.selvoto.travelguide.animation2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

class FadeInAnimation extends PendingAddAnimation {
    final DefaultAnimator animator;

    final View view;

    FadeInAnimation(DefaultAnimator animator, RecyclerView.ViewHolder holder, View view) {
        super(holder);
        this.animator = animator;
        this.view = view;
    }

    @Override
    void start(AnimatorEndListener callback) {
        view.animate()
                .setDuration(animator.getAddDuration())
                .translationY(0)
                .alpha(1)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(callback);
    }

    @Override
    void cancel2() {
        // Stopping the animation and snapping the view to its final state leaves a cancelled add
        // fully visible and in place.
        view.animate().cancel();
        view.setTranslationY(0);
        view.setAlpha(1);
    }
}
