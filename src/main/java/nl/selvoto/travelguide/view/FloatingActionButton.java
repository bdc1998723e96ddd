/*
 * Extends the library floating action button with a scale animation for showing and hiding, and an
 * optional white circle drawn over the button. hide animates scaleX and scaleY together and
 * registers the button as the animation's listener. Those callbacks then set visibility from the
 * hidden flag: visible as a show starts, GONE once a hide ends or is cancelled. The circle is
 * drawn only while plannerMask is set, and innerCircleSize sets its size.
 */
package nl.selvoto.travelguide.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

public class FloatingActionButton extends com.faizmalkani.floatingactionbutton.FloatingActionButton implements Animator.AnimatorListener
{
	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private boolean hidden;
	private boolean plannerMask;

	private float innerCircleSize;

	/**
	 * Length of each show or hide animation in milliseconds; a change applies from the next call
	 * to hide.
	 */
	private int hideDuration = 200;

	private int hiddenTranslationY;

	private TimeInterpolator overshootInterpolator = new OvershootInterpolator();
	private TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();

	public FloatingActionButton(Context context)
	{
		super(context);
	}

	public FloatingActionButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public FloatingActionButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		circlePaint.setStyle(Paint.Style.FILL);
		circlePaint.setColor(Color.WHITE);
	}

	@Override
	public void hide(boolean hidden)
	{
		// Asking for the state the button already has does nothing, so repeated calls don't
		// restart the animation.
		if (this.hidden != hidden)
		{
			this.hidden = hidden;

			AnimatorSet animatorSet = new AnimatorSet();

			// Hiding scales from 1 to 0 and showing from 0 to 1, so a show always starts from an
			// invisible point.
			Animator xScale = ObjectAnimator.ofFloat(this, "scaleX", hidden ? 1f : 0f, hidden ? 0f : 1f);
			Animator yScale = ObjectAnimator.ofFloat(this, "scaleY", hidden ? 1f : 0f, hidden ? 0f : 1f);

			animatorSet.play(xScale).with(yScale);
			animatorSet.setDuration(hideDuration);
			// Hiding decelerates to zero; showing overshoots, so the button briefly grows past
			// full size before settling.
			animatorSet.setInterpolator(this.hidden ? decelerateInterpolator : overshootInterpolator);

			animatorSet.addListener(this);
			animatorSet.start();
		}
	}

	public void setHiddenState(boolean hiddenState)
	{
		// The stored flag is inverted first so that hide() always sees a change and animates to
		// hiddenState.
		hidden = !hiddenState;
		hide(hiddenState);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		if (plannerMask) {
			// Draw the circle
			circlePaint.setStyle(Paint.Style.FILL);
			circlePaint.setColor(Color.WHITE);
			// The radius is width / 2.6 times innerCircleSize: a 104-pixel button gets a radius of
			// 40 at size 1, 20 at size 0.5, and no visible circle at the default 0. Style and
			// colour are set here on every draw, so the fill is white whichever constructor built
			// the button.
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, (float) (getWidth() / 2.6) * innerCircleSize, circlePaint);
		}
	}

	public int getHideDuration()
	{
		return hideDuration;
	}

	public void setHideDuration(int hideDuration)
	{
		this.hideDuration = hideDuration;
	}

	public int getHiddenTranslationY()
	{
		return hiddenTranslationY;
	}

	public void setHiddenTranslationY(int hiddenTranslationY)
	{
		this.hiddenTranslationY = hiddenTranslationY;
	}

	public void setPlannerMask(boolean plannerMask) {
		this.plannerMask = plannerMask;
	}

	public void setInnerCircleSize(float size) {
		this.innerCircleSize = size;
	}

	@Override
	public void onAnimationStart(Animator animation)
	{
		// A show must make the view visible before it scales up, or the animation would run on a
		// GONE view.
		if (!hidden)
		{
			setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAnimationEnd(Animator animation)
	{
		setVisibility(hidden ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onAnimationCancel(Animator animation)
	{
		// A cancelled animation still leaves the visibility of the requested state.
		setVisibility(hidden ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animator animation)
	{
		setVisibility(hidden ? View.GONE : View.VISIBLE);
	}
}
