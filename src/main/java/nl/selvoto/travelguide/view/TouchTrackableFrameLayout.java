/*
 * A FrameLayout that reports press and release to an optional OnTouchChangedListener as touch
 * events pass through it, without consuming them. dispatchTouchEvent maps DOWN to true and UP or
 * CANCEL to false, then hands the event on to normal dispatch.
 */
package nl.selvoto.travelguide.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchTrackableFrameLayout extends FrameLayout
{
	private OnTouchChangedListener touchListener;

	public TouchTrackableFrameLayout(Context context)
	{
		super(context);
	}

	public TouchTrackableFrameLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public TouchTrackableFrameLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public TouchTrackableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		boolean isDown = false;

		// getAction() is compared whole, so pointer events are not reported. A gesture
		// that ends in CANCEL reports a release.
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isDown = true;
			break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				isDown = false;
			break;
		}

		// Other actions, such as MOVE, are not reported, so the listener hears only about changes
		// of press state.
		if(touchListener != null && (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)) {
			touchListener.onTouchChanged(isDown);
		}

		// The listener is called before the children handle the event, and the return value comes
		// from normal dispatch alone.
		return super.dispatchTouchEvent(ev);
	}

	public void setOnTouchChangedListener(OnTouchChangedListener listener) {
		this.touchListener = listener;
	}
}
