/*
 * Drives the second phase of the PlannerLoader animation: when the first turn from 0 to 45 degrees
 * ends and the loader is still loading, it starts an endless reversing swing between 45 and -45
 * degrees. At the default 750 ms, the loader takes 0.75 s to reach 45 degrees, then 1.5 s for each
 * full swing and back.
 */
package nl.selvoto.travelguide.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;

class RotationRepeatListener implements Animator.AnimatorListener
{
	final PlannerLoader loader;

	RotationRepeatListener(PlannerLoader loader)
	{
		this.loader = loader;
	}

	@Override
	public void onAnimationStart(Animator animation)
	{

	}

	@Override
	public void onAnimationEnd(Animator animation)
	{
		loader.rotationAnimator = null;

		if (loader.loading)
		{
			loader.reverseAnimator = ObjectAnimator.ofFloat(loader, "rotation", 45f, -45f);
			loader.reverseAnimator.setDuration(loader.duration);
			loader.reverseAnimator.setRepeatCount(ObjectAnimator.INFINITE);
			loader.reverseAnimator.setRepeatMode(ObjectAnimator.REVERSE);
			loader.reverseAnimator.start();
		}
	}

	@Override
	public void onAnimationCancel(Animator animation)
	{

	}

	@Override
	public void onAnimationRepeat(Animator animation)
	{

	}
}
