/*
 * Back button handler that moves the pager one page back. On page 0 it asks for -1, which
 * ViewPager clamps to 0.
 */
package nl.selvoto.travelguide.veolia.ui.activity;

import android.view.View;

class ProductChooserPreviousListener
	implements View.OnClickListener
{
	final MijnVeoliaProductChooserWizardActivity activity;

	ProductChooserPreviousListener(MijnVeoliaProductChooserWizardActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.pager
			.setCurrentItem(activity.pager.getCurrentItem() - 1);
	}
}
