/*
 * A global layout listener that re-runs a CustomTextInputLayout's layout by calling its onLayout
 * directly, with changed set to false and the view's current left, top, right and bottom.
 */
package nl.selvoto.travelguide.view;

import android.annotation.SuppressLint;
import android.view.ViewTreeObserver;

class LayoutRefreshListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	final CustomTextInputLayout layout;

	LayoutRefreshListener(CustomTextInputLayout actualLayout)
	{
		this.layout = actualLayout;
	}

	@Override
	@SuppressLint("WrongCall")
	public void onGlobalLayout()
	{
		layout.onLayout(
				false,
				layout.getLeft(),
				layout.getTop(),
				layout.getRight(),
				layout.getBottom()
		);
	}
}
