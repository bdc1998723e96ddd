/*
 * A remove animation that fades an item view to transparent while moving it down by half its
 * measured height, speeding up as it goes, over the animator's remove duration.
 */
package nl.selvoto.travelguide.animation2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

class FadeOutAnimation extends PendingRemoveAnimation {

    final DefaultAnimator animator;

    final View view;

    FadeOutAnimation(DefaultAnimator animator, RecyclerView.ViewHolder holder, View view) {
        super(holder);
        this.animator = animator;
        this.view = view;
    }

    @Override
    void start(AnimatorEndListener callback) {
        // With a measured height of 80 px, the view ends 40 px below its slot at alpha 0.
        view.animate()
                .setDuration(animator.getRemoveDuration())
                .alpha(0)
                .translationY(view.getMeasuredHeight() / 2)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(callback);
    }

    @Override
    void cancel2() {
        // This only stops the view animation, so alpha and translation stay wherever the animation
        // stopped.
        view.animate().cancel();
    }
}
