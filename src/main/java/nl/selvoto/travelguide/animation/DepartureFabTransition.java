/*
 * Animates the floating action button into a full-width panel for choosing departure times and
 * back again. The constructor reads the fab's current parent, the wrapper beside it and their
 * measured sizes, so the fab must already be laid out when it is built. openDeparture moves the
 * fab into the wrapper and plays four animators together: a sideways slide, growth to one and a
 * half screen widths, and an upward slide of the wrapper. closeDeparture loads reversed values
 * into the same animators and replays the set. When the wrapper's slide ends, a close returns the
 * fab to its first parent, and in both directions a refresh event is posted carrying the closing
 * flag.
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
import nl.selvoto.travelguide.data2.RefreshRequestEvent;
import nl.selvoto.travelguide.util.ScreenUtils;
import nl.selvoto.travelguide.view.FloatingActionButton;

public class DepartureFabTransition implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener
{
	private ObjectAnimator wrapperTranslateY;
	private ObjectAnimator fabTranslateX;
	private ObjectAnimator fabScaleX;
	private ObjectAnimator fabScaleY;
	private FrameLayout fabWrapper;
	private ViewGroup fabParent;
	/**
	 * Set by openDeparture and closeDeparture; it picks the direction in the update and end
	 * callbacks and decides whether resume closes.
	 */
	private boolean closing;
	/**
	 * Pixel offsets computed once in initAnimators and reused as start values when closing.
	 */
	private int translateXTarget;
	private int translateYTarget;
	private ViewGroup wrapperParent;
	private AnimatorSet animatorSet = new AnimatorSet();
	private final int durationMs;
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** The fab button. */
	private final FloatingActionButton fab;

	public DepartureFabTransition(final FloatingActionButton pFab)
	{
		fab = pFab;
		durationMs = fab.getResources().getInteger(IntegerResources.transition_departure_times_choose);
		initAnimators();
	}

	private void initAnimators()
	{
		fabWrapper = (FrameLayout) ((ViewGroup) fab.getParent()).findViewById(ViewIds.flFabWrapper);
		fabParent = (ViewGroup) fab.getParent();
		wrapperParent = (ViewGroup) fabWrapper.getParent();

		// Shifts the fab left by half the width left between the big margins. For example, with a
		// 1080 screen, a 32 margin and a 168 fab: -(1080 - 64 - 168) / 2 = -424.
		translateXTarget = -(ScreenUtils.getScreenWidth(fab.getContext()) - fab.getResources().getDimensionPixelSize(DimensionResources.margin_big) * 2 - fab.getMeasuredWidth()) / 2;
		// A bottom-aligned wrapper of the doubled bar height (see applyWrapperLayout) moved up by
		// this offset ends with its top at the top of a parent of this measured height.
		translateYTarget = -(fabParent.getMeasuredHeight() - fab.getResources().getDimensionPixelSize(DimensionResources.abc_action_bar_default_height_doubled));

		fabTranslateX = ObjectAnimator.ofFloat(fab, "translationX", new float[] { 0, translateXTarget });
		fabTranslateX.setInterpolator(new AccelerateInterpolator(3f));
		wrapperTranslateY = ObjectAnimator.ofFloat(fabWrapper, "translationY", new float[] { 0, translateYTarget });
		wrapperTranslateY.setInterpolator(new DecelerateInterpolator());
		// Makes the fab one and a half screen widths wide; for example, 1080 * 1.5 / 168 gives
		// about 9.64.
		final float scaleTarget = ScreenUtils.getScreenWidth(fab.getContext()) * 1.5f / fab.getMeasuredWidth();
		fabScaleX = ObjectAnimator.ofFloat(fab, "scaleX", new float[] { 1f, scaleTarget });
		fabScaleX.setInterpolator(new AccelerateInterpolator(4f));
		fabScaleY = ObjectAnimator.ofFloat(fab, "scaleY", new float[] { 1f, scaleTarget });
		fabScaleY.setInterpolator(new AccelerateInterpolator(4));

		// Only the wrapper slide reports start and end, and only the fab slide drives per-frame
		// updates, so each callback fires once per frame or run rather than four times.
		wrapperTranslateY.addListener(this);
		fabTranslateX.addUpdateListener(this);
		animatorSet.play(fabTranslateX).with(wrapperTranslateY).with(fabScaleX).with(fabScaleY);
		animatorSet.setDuration(durationMs);
	}

	/**
	 * Sets the right layout properties for the wrapper.
	 */
	private void applyWrapperLayout()
	{
		final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fabWrapper.getLayoutParams();
		layoutParams.width = ScreenUtils.getScreenWidth(fab.getContext());
		layoutParams.height = fab.getResources().getDimensionPixelSize(DimensionResources.abc_action_bar_default_height_doubled);
		layoutParams.gravity = Gravity.BOTTOM;
		fabWrapper.setLayoutParams(layoutParams);
	}

	public void openDeparture()
	{
		closing = false;

		fab.setPlannerMask(true);
		// The fab leaves its parent, and the wrapper is re-added at child index 2 so it is drawn
		// above the children before it. The fab then goes inside the wrapper, while fabParent
		// keeps the original parent for the way back.
		fabParent.removeView(fab);
		wrapperParent.removeView(fabWrapper);
		wrapperParent.addView(fabWrapper, 2);
		fabWrapper.addView(fab);
		applyWrapperLayout();
		animatorSet.start();
	}

	public void closeDeparture()
	{
		closing = true;

		fabWrapper.setVisibility(View.VISIBLE);
		// Each animator now runs from its open value back to rest, with mirrored interpolators.
		// The scale starts from the fab's current scale rather than the computed target.
		fabTranslateX.setFloatValues(translateXTarget, 0f);
		fabTranslateX.setInterpolator(new DecelerateInterpolator(3f));
		wrapperTranslateY.setFloatValues(translateYTarget, 0f);
		wrapperTranslateY.setInterpolator(new AccelerateInterpolator());
		fabScaleX.setFloatValues(fab.getScaleX(), 1f);
		fabScaleX.setInterpolator(new DecelerateInterpolator(5f));
		fabScaleY.setFloatValues(fab.getScaleY(), 1f);
		fabScaleY.setInterpolator(new DecelerateInterpolator(5f));
		animatorSet.start();
	}

	/**
	 * Closes the panel again when the screen comes back from the chooser it opened.
	 */
	public void resume()
	{
		// A close is only started when the last call was an open, so repeated resumes do not
		// replay the close.
		if (!closing)
		{
			closeDeparture();
		}
	}

	public void onAnimationStart(final Animator pAnim)
	{
	}

	@Override
	public void onAnimationEnd(final Animator pAnim)
	{
		// The fab's current parent is the wrapper; the fab is moved from there back to the parent
		// captured at construction.
		if (closing)
		{
			final ViewGroup fabParent = (ViewGroup) fab.getParent();
			fabParent.removeView(fab);
			this.fabParent.addView(fab);
		}
		// Posted after every run; the flag is true after a close and false after an open.
		EventBus.getDefault().post(new RefreshRequestEvent(closing));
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
		// The inner circle follows the slide's fraction: at 0.25 it is 0.25 when opening and 0.75
		// when closing.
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

	public boolean isAnimating()
	{
		return animatorSet.isRunning();
	}
}
