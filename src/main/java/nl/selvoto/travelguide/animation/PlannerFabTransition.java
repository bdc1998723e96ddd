/*
 * Animates the floating action button into the planner panel and back, in two phases chained
 * across listeners. Opening moves the fab into a bottom wrapper and plays the slide-and-grow set;
 * when that ends, onAnimationEnd fades the wrapper out, posts a visibility event, and
 * PlannerFadeListener then hides the wrapper. Closing runs in reverse: the wrapper fades back in,
 * PlannerFadeListener loads reversed values into the set and starts it, and onAnimationEnd returns
 * the fab to its first parent. Open and close requests are ignored while the set runs, and state
 * holds 1 after an open and 0 after a close.
 */
package nl.selvoto.travelguide.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import de.greenrobot.event.EventBus;
import nl.selvoto.travelguide.DimensionResources;
import nl.selvoto.travelguide.IntegerResources;
import nl.selvoto.travelguide.ViewIds;
import nl.selvoto.travelguide.data2.VisibleFlag;
import nl.selvoto.travelguide.util.ScreenUtils;
import nl.selvoto.travelguide.view.FloatingActionButton;

public class PlannerFabTransition implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener
{
	ObjectAnimator wrapperTranslateY;
	ObjectAnimator fabTranslateX;
	ObjectAnimator fabScaleX;
	ObjectAnimator fabScaleY;
	ObjectAnimator fadeAnimator;
	FrameLayout fabWrapper;
	private ViewGroup fabParent;
	/**
	 * The direction flag, read here and by PlannerFadeListener to choose what each finished
	 * animator does next.
	 */
	boolean closing;
	int translateXTarget;
	int translateYTarget;
	/**
	 * Kept so that openPlanner can restore the opening scale after a close has overwritten it.
	 */
	private float scaleTarget;
	private ViewGroup wrapperParent;
	AnimatorSet animatorSet = new AnimatorSet();
	final int fabDurationMs;
	/**
	 * PlannerFadeListener resets the fade to this length after every fade, undoing a zero set for
	 * an instant request.
	 */
	final int fadeDurationMs;
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	int state = 0;
	/** The fab button. */
	final FloatingActionButton fab;

	public PlannerFabTransition(final FloatingActionButton pFab)
	{
		fab = pFab;
		fabDurationMs = fab.getResources().getInteger(IntegerResources.transition_planner_request_fab);
		fadeDurationMs = fab.getResources().getInteger(IntegerResources.transition_planner_request_fade);
		initAnimators();
	}

	private void initAnimators()
	{
		fabWrapper = (FrameLayout) ((ViewGroup) fab.getParent()).findViewById(ViewIds.flFabWrapper);
		fabParent = (ViewGroup) fab.getParent();
		wrapperParent = (ViewGroup) fabWrapper.getParent();

		translateXTarget = -(ScreenUtils.getScreenWidth(fab.getContext()) - fab.getResources().getDimensionPixelSize(DimensionResources.margin_big) * 2 - fab.getMeasuredWidth()) / 2;
		// The wrapper rises by the fab's top plus the status bar, then drops by twice the bar
		// height minus shadow. For example, with a top of 1500, a status bar of 72 and a bar of
		// 200: -1572 + 400 = -1172.
		translateYTarget = -(fab.getTop() + ScreenUtils.getStatusBarHeight(fab.getResources())) + fab.getResources().getDimensionPixelSize(DimensionResources.abc_action_bar_default_height_doubled_minus_shadow)
				* 2;

		fabTranslateX = ObjectAnimator.ofFloat(fab, "translationX", new float[] { 0, translateXTarget });
		fabTranslateX.setInterpolator(new AccelerateInterpolator(3f));
		wrapperTranslateY = ObjectAnimator.ofFloat(fabWrapper, "translationY", new float[] { 0, translateYTarget });
		wrapperTranslateY.setInterpolator(new DecelerateInterpolator());
		scaleTarget = ScreenUtils.getScreenWidth(fab.getContext()) * 1.5f / fab.getMeasuredWidth();
		fabScaleX = ObjectAnimator.ofFloat(fab, "scaleX", new float[] { 1f, scaleTarget });
		fabScaleX.setInterpolator(new AccelerateInterpolator(5f));
		fabScaleY = ObjectAnimator.ofFloat(fab, "scaleY", new float[] { 1f, scaleTarget });
		fabScaleY.setInterpolator(new AccelerateInterpolator(5));

		// The set's end is seen by this class through wrapperTranslateY for the
		// direction-dependent next phase, and also by PlannerTransitionListener on the set itself.
		wrapperTranslateY.addListener(this);
		fabTranslateX.addUpdateListener(this);
		animatorSet.play(fabTranslateX).with(wrapperTranslateY).with(fabScaleX).with(fabScaleY);
		animatorSet.setDuration(fabDurationMs);
		animatorSet.addListener(new PlannerTransitionListener(this));

		// The fade acts on the whole wrapper, so while open it also fades the fab, which is the
		// wrapper's child.
		fadeAnimator = ObjectAnimator.ofFloat(fabWrapper, "alpha", new float[] { 1, 0 });
		fadeAnimator.setDuration(fadeDurationMs);
		fadeAnimator.addListener(new PlannerFadeListener(this));
	}

	/**
	 * Sets the right layout properties for the wrapper.
	 */
	private void applyWrapperLayout()
	{
		final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fabWrapper.getLayoutParams();
		layoutParams.width = ScreenUtils.getScreenWidth(fab.getContext());
		// The wrapper's height is the planner top, divider and button heights added together,
		// pinned to the bottom across the full screen width.
		layoutParams.height = fab.getResources().getDimensionPixelSize(DimensionResources.planner_top_height)
				+ fab.getResources().getDimensionPixelSize(DimensionResources.divider_height) + fab.getResources().getDimensionPixelSize(DimensionResources.planner_buttons_height);
		layoutParams.gravity = Gravity.BOTTOM;
		fabWrapper.setLayoutParams(layoutParams);
	}

	public void openPlanner(final boolean pInstantly)
	{
		// A request that arrives while the set runs is dropped, not queued.
		if (!animatorSet.isRunning())
		{
			closing = false;

			fab.setPlannerMask(true);
			if (pInstantly)
			{
				// Zero durations finish both phases at once; the fade's normal length comes back
				// after the fade ends, but the set's stays zero.
				fadeAnimator.setDuration(0);
				animatorSet.setDuration(0);
			}
			fabParent.removeView(fab);
			wrapperParent.removeView(fabWrapper);
			// Re-adding at index 1 puts the wrapper above the first child in drawing order, and
			// fabParent keeps the fab's original parent.
			wrapperParent.addView(fabWrapper, 1);
			fabWrapper.addView(fab);
			applyWrapperLayout();
			// A close before this left the reversed values and interpolators in place.
			fabTranslateX.setFloatValues(0f, translateXTarget);
			fabTranslateX.setInterpolator(new AccelerateInterpolator(3f));
			wrapperTranslateY.setFloatValues(0f, translateYTarget);
			wrapperTranslateY.setInterpolator(new DecelerateInterpolator());
			fabScaleX.setFloatValues(1f, scaleTarget);
			fabScaleX.setInterpolator(new AccelerateInterpolator(5f));
			fabScaleY.setFloatValues(1f, scaleTarget);
			fabScaleY.setInterpolator(new AccelerateInterpolator(5));
			fadeAnimator.setFloatValues(1f, 0f);
			animatorSet.start();
			state = 1;
		}
	}

	public void closePlanner(final boolean pInstantly)
	{
		if (!animatorSet.isRunning())
		{
			closing = true;

			// A close begins with the fade from transparent back to opaque; the slide back starts
			// only after the fade ends, in PlannerFadeListener.
			fabWrapper.setVisibility(View.VISIBLE);
			fadeAnimator.setFloatValues(0f, 1f);
			if (pInstantly)
			{
				// For an instant close the fab is hidden, and a one-shot PlannerRestoreListener
				// shows it again once the zero-length set finishes.
				fab.setVisibility(View.INVISIBLE);
				animatorSet.addListener(new PlannerRestoreListener(this));
				fadeAnimator.setDuration(0);
				animatorSet.setDuration(0);
			}
			fadeAnimator.start();
			state = 0;
		}
	}

	public void onAnimationStart(final Animator pAnim)
	{
	}

	@Override
	public void onAnimationEnd(final Animator pAnim)
	{
		// After the opening slide, the wrapper fades out and a false visibility flag is posted.
		// After the closing slide, the fab goes back to its original parent.
		if (!closing)
		{
			fadeAnimator.start();
			EventBus.getDefault().post(new VisibleFlag(closing));
		}
		else
		{
			final ViewGroup fabParent = (ViewGroup) fab.getParent();
			fabParent.removeView(fab);
			this.fabParent.addView(fab);
		}
	}

	public void onAnimationCancel(final Animator pAnim)
	{
	}

	public void onAnimationRepeat(final Animator pAnim)
	{
	}

	@Override
	public void onAnimationUpdate(final ValueAnimator pAnimation)
	{
		// The inner circle tracks the slide's fraction, growing while opening and shrinking while
		// closing.
		if (closing)
		{
			fab.setInnerCircleSize(1 - pAnimation.getAnimatedFraction());
		}
		else
		{
			fab.setInnerCircleSize(pAnimation.getAnimatedFraction());
		}
		fab.invalidate();
	}

	public int getState()
	{
		return state;
	}

	public boolean isAnimating()
	{
		return animatorSet.isRunning();
	}
}
