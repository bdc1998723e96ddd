/*
 * A base end listener that, when the view animation ends, removes its pending entry from the
 * owner's active list; subclasses add the finish reports.
 */
package nl.selvoto.travelguide.animation2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class AnimatorEndListener extends AnimatorListenerAdapter {
    final BaseItemAnimator owner;

    PendingAnimation pending;

    AnimatorEndListener(BaseItemAnimator owner, PendingAnimation pending) {
        this.owner = owner;
        this.pending = pending;
    }

    /**
     * Subclasses call this first, so the active list is up to date before they dispatch their
     * finish and idle callbacks.
     */
    public void removeFromActive() {
        owner.active.remove(pending);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        removeFromActive();
    }
}
