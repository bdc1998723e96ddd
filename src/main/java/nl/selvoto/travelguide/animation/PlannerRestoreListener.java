/*
 * One-shot end listener added for an instant planner close. When the set ends it removes itself,
 * clears the fab's hidden state and makes the fab visible again.
 */
package nl.selvoto.travelguide.animation;

import android.animation.Animator;
import android.view.View;

class PlannerRestoreListener implements Animator.AnimatorListener
{
	final PlannerFabTransition outer;

	PlannerRestoreListener(PlannerFabTransition outer)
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
		outer.animatorSet.removeListener(this);
		outer.fab.setHiddenState(false);
		outer.fab.setVisibility(View.VISIBLE);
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
