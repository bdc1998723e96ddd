/*
 * The animator posts this Runnable on the item view to start a queued add animation, with an
 * AddEndListener that reports the end back to the same animator.
 */
package nl.selvoto.travelguide.animation2;

class AddStarter implements Runnable {

    final BaseItemAnimator owner;
    final PendingAnimation animation;

    AddStarter(BaseItemAnimator owner, PendingAnimation animation) {
        this.owner = owner;
        this.animation = animation;
    }

    @Override
    public void run() {
        animation.start(new AddEndListener(owner, animation));
    }
}
