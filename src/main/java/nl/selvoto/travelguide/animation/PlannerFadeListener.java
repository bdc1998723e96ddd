/*
 * Handles the end of PlannerFabTransition's wrapper fade, which is the middle step of both opening
 * and closing.
 */
package nl.selvoto.travelguide.animation;

import android.animation.Animator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import de.greenrobot.event.EventBus;
import nl.selvoto.travelguide.data2.VisibleFlag;

class PlannerFadeListener implements Animator.AnimatorListener
{
	final PlannerFabTransition outer;

	PlannerFadeListener(PlannerFabTransition outer)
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

		// When opening, the fade to transparent is done, so the wrapper is removed from layout.
		// When closing, the fade-in is done, so the slide set gets reversed values (scale from the
		// current value to 1), is started, and a true visibility flag is posted.
		if (!outer.closing)
		{
			outer.fabWrapper.setVisibility(View.GONE);
		}
		else
		{
			outer.fabTranslateX.setFloatValues(outer.translateXTarget, 0f);
			outer.fabTranslateX.setInterpolator(new DecelerateInterpolator(3f));
			outer.wrapperTranslateY.setFloatValues(outer.translateYTarget, 0f);
			outer.wrapperTranslateY.setInterpolator(new AccelerateInterpolator());

			outer.fabScaleX.setFloatValues(outer.fab.getScaleX(), 1f);
			outer.fabScaleX.setInterpolator(new DecelerateInterpolator(5f));
			outer.fabScaleY.setFloatValues(outer.fab.getScaleY(), 1f);
			outer.fabScaleY.setInterpolator(new DecelerateInterpolator(5f));
			outer.animatorSet.start();
			EventBus.getDefault().post(new VisibleFlag(outer.closing));
		}
		// Undoes a zero duration left by an instant request, so the next fade runs at normal
		// length.
		outer.fadeAnimator.setDuration(outer.fadeDurationMs);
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
