/*
 * Moves the wizard pager when the user taps a step on the step strip. Taps past the pages the
 * adapter allows are clamped to the last allowed page.
 */
package nl.selvoto.travelguide.veolia.ui.activity;

import co.juliansuarez.libwizardpager.wizard.ui.StepPagerStrip;

class ProductChooserPageListener
	implements StepPagerStrip.OnPageSelectedListener
{
	final MijnVeoliaProductChooserWizardActivity activity;

	ProductChooserPageListener(MijnVeoliaProductChooserWizardActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onPageStripSelected(int currentPageIndex)
	{
		// Example: with getCount 3, a tap on step 5 becomes page 2, so the user cannot skip ahead
		// of unlocked steps.
		currentPageIndex = Math.min(
			this.activity.pagerAdapter.getCount() - 1,
			currentPageIndex
		);
		// Avoids calling setCurrentItem for the page already shown, so the page change listener
		// does not run for it.
		if (this.activity.pager.getCurrentItem() != currentPageIndex)
		{
			this.activity.pager.setCurrentItem(currentPageIndex);
		}
	}
}
