/*
 * Adapts a Runnable to an animation listener that runs it once the animation ends; start and
 * repeat events are ignored and a null action is allowed.
 */
package nl.selvoto.travelguide.util;

import android.view.animation.Animation;

final class EndActionListener implements Animation.AnimationListener {
    final Runnable endAction;
    EndActionListener(Runnable endAction) {
        this.endAction = endAction;
    }
    @Override
    public void onAnimationStart(Animation animation) {

    }
    @Override
    public void onAnimationEnd(Animation animation) {
        if (endAction != null) {
            endAction.run();
        }
    }
    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
