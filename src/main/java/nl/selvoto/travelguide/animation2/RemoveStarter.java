/*
 * The animator posts this Runnable with no delay to start a remove animation, with a
 * RemoveEndListener that reports the removal back to the animator.
 */
package nl.selvoto.travelguide.animation2;

class RemoveStarter implements Runnable {

    final BaseItemAnimator owner;
    final PendingAnimation animation;

    RemoveStarter(BaseItemAnimator owner, PendingAnimation animation) {
        this.owner = owner;
        this.animation = animation;
    }

    @Override
    public void run() {
        animation.start(new RemoveEndListener(owner, animation));
    }
}
