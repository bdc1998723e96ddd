/*
 * Draws one stop of a trip leg: a vertical line through the view's horizontal centre and a round
 * marker at its centre, both shaped by the LegPosition. For START the line runs from the centre
 * down, for END from the top to the centre, and for any other position, including none, it spans
 * the full height. setLegPosition redraws the view.
 */
package nl.selvoto.travelguide.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import nl.selvoto.travelguide.ColorResources;
import nl.selvoto.travelguide.DimensionResources;

public class TripLegStopIconView extends View
{
	private Paint mainPaint;
	private Paint alternativePaint;
	private Paint innerPaint;

	private LegPosition legPosition;

	private int strokeWidth;

	private int ovalWidth;

	public TripLegStopIconView(Context context)
	{
		super(context);

		initPaints();
	}

	public TripLegStopIconView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		initPaints();
	}

	public TripLegStopIconView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		initPaints();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public TripLegStopIconView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);

		initPaints();
	}

	private void initPaints()
	{
		strokeWidth = getResources().getDimensionPixelSize(DimensionResources.trip_leg_stroke_width);

		mainPaint = new Paint();
		mainPaint.setColor(getResources().getColor(ColorResources.theme_color_main));
		mainPaint.setStrokeWidth(strokeWidth);

		alternativePaint = new Paint();
		alternativePaint.setColor(getResources().getColor(ColorResources.theme_color_alternative));
		alternativePaint.setStrokeWidth(strokeWidth);

		innerPaint = new Paint();
		innerPaint.setColor(0xffffffff);
		innerPaint.setStyle(Paint.Style.STROKE);
		// Uses integer halving, so a 5-pixel stroke gives a 2-pixel ring.
		innerPaint.setStrokeWidth(strokeWidth / 2);

		ovalWidth = getResources().getDimensionPixelSize(DimensionResources.trip_leg_oval_width);
	}

	public void setLegPosition(LegPosition legPosition)
	{
		this.legPosition = legPosition;

		invalidate();
	}

	public LegPosition getLegPosition()
	{
		return legPosition;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		drawLeg(canvas);
		drawStop(canvas);
	}

	private void drawLeg(Canvas canvas)
	{
		int startY = 0;
		// Height in local coordinates: in an 80-pixel view a START line runs from y 40 to 80 and
		// an END line from 0 to 40.
		int endY = getBottom() - getTop();

		if (legPosition == LegPosition.START)
		{
			startY = (getBottom() - getTop()) / 2;
		}
		else if (legPosition == LegPosition.END)
		{
			endY = (getBottom() - getTop()) / 2;
		}

		canvas.drawLine(getMiddleX(), startY, getMiddleX(), endY, mainPaint);
	}

	private int getMiddleY() {
		return ((getBottom() - getTop()) / 2);
	}

	private int getMiddleX() {
		return ((getRight() - getLeft()) / 2);
	}

	private void drawStop(Canvas canvas) {
		// START and MIDDLE draw a filled disc of diameter ovalWidth in the main colour, and END
		// draws one in the alternative colour; with no position set, no marker is drawn.
		int halfWidth = ovalWidth / 2;
		if (legPosition == LegPosition.START) {
			canvas.drawOval(new RectF(getMiddleX() - halfWidth, getMiddleY() - halfWidth, getMiddleX() + halfWidth, getMiddleY() + halfWidth), mainPaint);
		} else if (legPosition == LegPosition.MIDDLE) {
			canvas.drawOval(new RectF(getMiddleX() - halfWidth, getMiddleY() - halfWidth, getMiddleX() + halfWidth, getMiddleY() + halfWidth), mainPaint);
			// Draws a white ring inside the MIDDLE disc: with ovalWidth 20 and strokeWidth 4 the
			// ring has radius 6 and a 2-pixel stroke, covering radius 5 to 7 inside the 10-pixel
			// disc.
			canvas.drawCircle(getMiddleX(), getMiddleY(), halfWidth - strokeWidth, innerPaint);
		} else if (legPosition == LegPosition.END) {
			canvas.drawOval(new RectF(getMiddleX() - halfWidth, getMiddleY() - halfWidth, getMiddleX() + halfWidth, getMiddleY() + halfWidth), alternativePaint);
		}
	}
}
