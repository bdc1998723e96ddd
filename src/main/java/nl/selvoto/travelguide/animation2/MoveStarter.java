/*
 * The animator posts this Runnable on the item view to start a queued move animation, with a
 * MoveEndListener that reports the end back to the animator.
 */
package nl.selvoto.travelguide.animation2;

class MoveStarter implements Runnable {

    final BaseItemAnimator owner;
    final PendingAnimation animation;

    MoveStarter(BaseItemAnimator owner, PendingAnimation animation) {
        this.owner = owner;
        this.animation = animation;
    }

    @Override
    public void run() {
        animation.start(new MoveEndListener(owner, animation));
    }
}
