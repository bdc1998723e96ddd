// Stand-in for com.faizmalkani.floatingactionbutton.FloatingActionButton (a floating action button
// library, not served).
package com.faizmalkani.floatingactionbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round button: a circle in the set colour with the set drawable in its middle.
 */
public class FloatingActionButton extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Drawable mDrawable;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setDrawable(Drawable drawable) {
        mDrawable = drawable;
        invalidate();
    }

    /**
     * Shows or hides the button; subclasses animate it.
     */
    public void hide(boolean hide) {
        setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, mPaint);
        if (mDrawable != null) {
            int left = (getWidth() - mDrawable.getIntrinsicWidth()) / 2;
            int top = (getHeight() - mDrawable.getIntrinsicHeight()) / 2;
            mDrawable.setBounds(left, top, left + mDrawable.getIntrinsicWidth(), top + mDrawable.getIntrinsicHeight());
            mDrawable.draw(canvas);
        }
    }
}
