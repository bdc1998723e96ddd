/*
 * Draws a white, shadowed circle near the bottom-right corner whose radius grows from 72dp by up
 * to the screen's larger dimension divided by 1.6, or shrinks back again. startAnimation sets up
 * the paint and an ObjectAnimator that serves only as a clock: each update stores the animated
 * fraction and invalidates, and onDraw turns that fraction into a radius. reverseAnimation replays
 * the same animator, so startAnimation must run first.
 */
package nl.selvoto.travelguide.ui.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import nl.selvoto.travelguide.DimensionResources;
import nl.selvoto.travelguide.IntegerResources;
import nl.selvoto.travelguide.util.DimensionUtils;
import nl.selvoto.travelguide.util.ScreenUtils;

public class CircleAnimatorView extends View implements ValueAnimator.AnimatorUpdateListener {
    protected final Paint paint = new Paint(1);
    private ObjectAnimator animator;
    private boolean animating;
    private boolean reversed;
    private float circleRadius;
    private int maxDimension;
    private float animatedFraction;

    public CircleAnimatorView(Context context) {
        super(context);
    }

    public CircleAnimatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleAnimatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startAnimation() {
        circleRadius = DimensionUtils.dpToPx(72.0f, getResources());
        maxDimension = ScreenUtils.getScreenMaxDimension(getContext());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(5.0f, 0.0f, 0.0f, Color.argb(100, 0, 0, 0));

        animator = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 1.0f); // constant values; only the animated fraction is used
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(this);
        animator.setDuration(getResources().getInteger(IntegerResources.transition_departure_times_choose));

        animator.start();
        animating = true;
        reversed = false;
    }

    /**
     * Restarts the animator from the beginning; with reversed set, onDraw uses 1 minus the
     * fraction, so the circle shrinks from full size to circleRadius. The animator is returned so
     * the caller can listen for its end.
     */
    public ObjectAnimator reverseAnimation() {
        animator.start();
        animating = true;
        reversed = true;
        return animator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        animatedFraction = animation.getAnimatedFraction();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // animating is never cleared, so after the animator ends the last frame stays: full size
        // after startAnimation, the 72dp base after reverseAnimation.
        if (animating) {
            float innerCircleRadius = animatedFraction;
            if (reversed) {
                innerCircleRadius = 1.0f - innerCircleRadius;
            }

            // The factor reduces to fraction times maxDimension / 1.6, added to the base. With
            // circleRadius 216px and maxDimension 1920, fraction 0.5 gives 0.5 times 1200 plus 216
            // = 816px.
            innerCircleRadius = innerCircleRadius * (this.maxDimension / this.circleRadius / 1.6f) * circleRadius + circleRadius;

            // The centre sits half the radius in from the margin_big corner, so as the circle
            // grows its centre moves up and to the left.
            canvas.drawCircle(
                    (float) getWidth()  - (float) getResources().getDimensionPixelSize(DimensionResources.margin_big) - innerCircleRadius / 2.0f,
                    (float) getHeight() - (float) getResources().getDimensionPixelSize(DimensionResources.margin_big) - innerCircleRadius / 2.0f,
                    innerCircleRadius,
                    paint);
        }
    }
}
