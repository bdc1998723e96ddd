/*
 * A TextInputLayout that registers a LayoutRefreshListener on the view tree of each EditText child
 * as it is added. Every global layout pass then re-runs this layout's onLayout with its current
 * bounds. Other children are added unchanged.
 */
package nl.selvoto.travelguide.view;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

public class CustomTextInputLayout extends TextInputLayout
{
	public CustomTextInputLayout(Context context)
	{
		super(context);
	}

	public CustomTextInputLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params)
	{
		if (child instanceof EditText)
		{
			// A separate listener is registered for each EditText that is added.
			child.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutRefreshListener(this));
		}

		super.addView(child, index, params);
	}

	// Redeclared here so that LayoutRefreshListener in this package may call it
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
	}
}
