/*
 * Handles the end of a move animation: it drops the entry from the animator's active list, then
 * reports the move finished and checks whether the animator is idle.
 */
package nl.selvoto.travelguide.animation2;

class MoveEndListener extends AnimatorEndListener {
    final BaseItemAnimator owner3;

    MoveEndListener(BaseItemAnimator owner, PendingAnimation pending) {
        super(owner, pending);
        this.owner3 = owner;
    }

    @Override
    public void removeFromActive() {
        super.removeFromActive();
        owner3.dispatchMoveFinished(pending.holder);
        owner3.dispatchIfIdle();
    }
}
