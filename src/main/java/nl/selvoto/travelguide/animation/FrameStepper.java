/*
 * Runs one animation step for FabIconAnimator. It shows the frame at frameIndex, then moves one
 * frame toward plus in plan mode or toward search otherwise, and reschedules until it reaches an
 * end.
 */
package nl.selvoto.travelguide.animation;

class FrameStepper implements Runnable
{
	final FabIconAnimator animator;

	FrameStepper(FabIconAnimator animator)
	{
		this.animator = animator;
	}

	public void run()
	{
		animator.fab.setDrawable(animator.fab.getResources().getDrawable(animator.frameIds.get(animator.frameIndex)));
		if (!animator.planMode && animator.frameIndex > 0)
		{
			animator.frameIndex--;
			animator.scheduleNextFrame();
		}
		else if (animator.planMode && animator.frameIndex < animator.frameIds.size() - 1)
		{
			animator.frameIndex++;
			animator.scheduleNextFrame();
		}
	}
}
