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
		activity.stepStrip.setCurrentPage(i);

		// Every step page is a question, numbered i + 1 (page 0 shows the question string plus 1).
		// The result page after the last step shows the advice title.
		if (i < activity.steps.size())
			activity.setTitle(activity.getApplicationContext().getResources().getString(R.string.question) + " " + (i + 1));
		else
			activity.setTitle(activity.getApplicationContext().getResources().getString(R.string.advice));
		
		// reviewed swallows exactly one change and is reset here.
		if (activity.reviewed)
			activity.reviewed = false;
		else
		{
			// Any other change cancels reviewing and refreshes the navigation.
			activity.reviewing = false;
			
			activity.updateNavigation();
		}
	}
}
