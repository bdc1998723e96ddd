/*
 * Handles the end of a remove animation: it drops the entry from the animator's active list, then
 * reports the removal finished and checks whether the animator is idle.
 */
package nl.selvoto.travelguide.animation2;

class RemoveEndListener extends AnimatorEndListener {
    final BaseItemAnimator owner4;

    RemoveEndListener(BaseItemAnimator owner, PendingAnimation pending) {
        super(owner, pending);
        this.owner4 = owner;
    }

    @Override
    public void removeFromActive() {
        super.removeFromActive();
        owner4.dispatchRemoveFinished(pending.holder);
        owner4.dispatchIfIdle();
    }
}
