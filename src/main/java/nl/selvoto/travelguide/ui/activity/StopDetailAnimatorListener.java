/*
 * Clears the stop screen's animating flag when the animation ends, so later load callbacks draw
 * shapes at once instead of posting them with a delay.
 */
package nl.selvoto.travelguide.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class StopDetailAnimatorListener extends AnimatorListenerAdapter
{
    StopDetailAnimatorListener(StopDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animator)
    {
        activity.animating = false;
    }

    final StopDetailActivity activity;
}
