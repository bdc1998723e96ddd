package nl.selvoto.travelguide.animation;

import android.animation.Animator;

/**
 * Ends each move-and-scale run: restores the normal duration after an instant run set it to 0.
 */
class PlannerTransitionListener implements Animator.AnimatorListener
{
	final PlannerFabTransition outer;

	PlannerTransitionListener(PlannerFabTransition outer)
	{
		this.outer = outer;
	}

	@Override
	public void onAnimationStart(final Animator pAnimation)
	{
	}

	@Override
	public void onAnimationEnd(final Animator pAnimation)
	{
		outer.animatorSet.setDuration(outer.fabDurationMs);
	}

	@Override
	public void onAnimationCancel(final Animator pAnimation)
	{
	}

	@Override
	public void onAnimationRepeat(final Animator pAnimation)
	{
	}
}
