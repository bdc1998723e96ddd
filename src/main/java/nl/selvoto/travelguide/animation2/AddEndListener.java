/*
 * Handles the end of an add animation: it drops the entry from the animator's active list, then
 * reports the add finished and checks whether the animator is idle.
 */
package nl.selvoto.travelguide.animation2;

class AddEndListener extends AnimatorEndListener {

    final BaseItemAnimator owner2;

    AddEndListener(BaseItemAnimator owner, PendingAnimation pending) {
        super(owner, pending);
        this.owner2 = owner;
    }

    @Override
    public void removeFromActive() {
        // The removal must come before dispatchIfIdle so the idle check no longer counts this
        // animation.
        super.removeFromActive();
        owner2.dispatchAddFinished(pending.holder);
        owner2.dispatchIfIdle();
    }
}
