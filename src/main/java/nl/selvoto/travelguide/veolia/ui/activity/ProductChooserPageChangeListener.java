package nl.selvoto.travelguide.veolia.ui.activity;

import android.support.v4.view.ViewPager;

import nl.selvoto.veolia.R;

/**
 * Reacts to page changes in the product chooser wizard.
 */
class ProductChooserPageChangeListener
	extends ViewPager.SimpleOnPageChangeListener
{
	final MijnVeoliaProductChooserWizardActivity activity;

	ProductChooserPageChangeListener(MijnVeoliaProductChooserWizardActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onPageSelected(int i)
	{
		// keep the step indicator in sync with the selected page
		activity.wizardPager.setCurrentPage(i);

		// Every page except the last is a question, numbered i + 1 (page 0 shows the question
		// string plus 1). The last page shows the advice title.
		if (i < activity.viewPager.getAdapter().getCount() - 1)
			activity.setTitle(activity.getApplicationContext().getResources().getString(R.string.question) + " " + (i + 1));
		else
			activity.setTitle(activity.getApplicationContext().getResources().getString(R.string.advice));
		
		// ignorePageChange swallows exactly one change and is reset here.
		if (activity.ignorePageChange)
			activity.ignorePageChange = false;
		else
		{
			// Any other change cancels skipToEnd and refreshes the navigation.
			activity.skipToEnd = false;
			
			activity.updateNavigation();
		}
	}
}
