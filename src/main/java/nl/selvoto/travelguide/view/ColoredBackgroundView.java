/*
 * A plain View whose background drawable is tinted with a single paint colour. Each constructor
 * takes the colour from the BackgroundPaintColor styled attribute, or else from the theme's main
 * colour, and then applies it. setBackground reapplies the tint, so a replaced background is
 * tinted too. The tint uses SRC_ATOP, which keeps the drawable's alpha and replaces its colour, so
 * a shape with transparent corners keeps its shape in the new colour.
 */
package nl.selvoto.travelguide.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import nl.selvoto.travelguide.ColorResources;
import nl.selvoto.travelguide.StyleableIds;

public class ColoredBackgroundView extends View
{
	private int paintColor;

	public ColoredBackgroundView(Context context)
	{
		super(context);

		paintColor = getResources().getColor(ColorResources.theme_color_main);

		applyColorFilter();
	}

	public ColoredBackgroundView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.ColoredBackgroundView, 0, 0);
		// A colour set in XML wins; otherwise the theme's main colour is used. The TypedArray is
		// recycled as soon as the value is read.
		this.paintColor = a.getColor(StyleableIds.ColoredBackgroundView_BackgroundPaintColor, getResources().getColor(ColorResources.theme_color_main));
		a.recycle();

		applyColorFilter();
	}

	public ColoredBackgroundView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.ColoredBackgroundView, defStyle, 0);
		this.paintColor = a.getColor(StyleableIds.ColoredBackgroundView_BackgroundPaintColor, getResources().getColor(ColorResources.theme_color_main));
		a.recycle();

		applyColorFilter();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ColoredBackgroundView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);

		// Only defStyleAttr is used to look up the paint colour; defStyleRes goes to the
		// superclass alone.
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.ColoredBackgroundView, defStyleAttr, 0);
		this.paintColor = a.getColor(StyleableIds.ColoredBackgroundView_BackgroundPaintColor, getResources().getColor(ColorResources.theme_color_main));
		a.recycle();

		applyColorFilter();
	}

	/**
	 * Does nothing when the view has no background, as with the context-only constructor until a
	 * background is set.
	 */
	private void applyColorFilter()
	{
		if (getBackground() != null)
		{
			getBackground().setColorFilter(paintColor, PorterDuff.Mode.SRC_ATOP);
		}
	}

	@Override
	public void setBackground(Drawable background)
	{
		super.setBackground(background);

		applyColorFilter();
	}

	public int getBackgroundPaintColor()
	{
		return paintColor;
	}

	/**
	 * Only stores the colour; it reaches the drawable at the next setBackground call.
	 */
	public void setBackgroundPaintColor(int paintColor)
	{
		this.paintColor = paintColor;
	}
}
