/*
 * An ImageView that tints its image drawable, not its background, with one paint colour using
 * SRC_ATOP. The colour comes from the ImagePaintColor styled attribute, or else from the theme's
 * main colour. The tint is applied in the constructors, in setImageDrawable and before every
 * measure pass. A drawable loaded by setImageResource, or a colour changed through
 * setImagePaintColor, is therefore tinted no later than the next onMeasure.
 */
package nl.selvoto.travelguide.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import nl.selvoto.travelguide.ColorResources;
import nl.selvoto.travelguide.StyleableIds;

public class ColoredImageView extends ImageView
{
	private int paintColor;

	/**
	 * Set to true once the current drawable has been tinted, and reset to false whenever a new
	 * image is set.
	 */
	private boolean filterApplied;

	public ColoredImageView(Context context)
	{
		super(context);

		paintColor = getResources().getColor(ColorResources.theme_color_main);

		applyColorFilter();
	}

	public ColoredImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.ColoredImageView, 0, 0);
		this.paintColor = a.getColor(StyleableIds.ColoredImageView_ImagePaintColor, getResources().getColor(ColorResources.theme_color_main));
		a.recycle();

		applyColorFilter();
	}

	public ColoredImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.ColoredImageView, defStyle, 0);
		this.paintColor = a.getColor(StyleableIds.ColoredImageView_ImagePaintColor, getResources().getColor(ColorResources.theme_color_main));
		a.recycle();

		applyColorFilter();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ColoredImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);

		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.ColoredImageView, defStyleAttr, 0);
		this.paintColor = a.getColor(StyleableIds.ColoredImageView_ImagePaintColor, getResources().getColor(ColorResources.theme_color_main));
		a.recycle();

		applyColorFilter();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Tinting before each measure also catches drawables that reached the view without going
		// through setImageDrawable.
		applyColorFilter();

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void applyColorFilter()
	{
		if (getDrawable() != null)
		{
			getDrawable().setColorFilter(paintColor, PorterDuff.Mode.SRC_ATOP);

			filterApplied = true;
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable)
	{
		super.setImageDrawable(drawable);

		this.filterApplied = false;

		applyColorFilter();
	}

	@Override
	public void setImageResource(int resId)
	{
		// The flag is cleared before the superclass loads the resource; onMeasure tints the new
		// drawable on its next pass.
		filterApplied = false;

		super.setImageResource(resId);
	}

	public int getImagePaintColor()
	{
		return paintColor;
	}

	public void setImagePaintColor(int paintColor)
	{
		this.paintColor = paintColor;
	}
}
