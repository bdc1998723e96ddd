package nl.selvoto.travelguide.veolia.ui.activity;

import android.view.View;

/**
 * Next button. On the result page it closes the wizard. With reviewing it jumps to the last
 * allowed page. Otherwise it goes one page forward.
 */
class ProductChooserNextListener
	implements View.OnClickListener
{
	final MijnVeoliaProductChooserWizardActivity activity;

	ProductChooserNextListener(MijnVeoliaProductChooserWizardActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		// The result page sits at index steps.size(), one past the last step.
		if (activity.pager.getCurrentItem() == activity.steps.size())
		{
			activity.finish();
		}
		else if (activity.reviewing)
		{
			// we are done
			activity.pager.setCurrentItem(activity.pagerAdapter.getCount() - 1);
		}
		else
		{
			activity.pager.setCurrentItem(activity.pager.getCurrentItem() + 1);
		}
	}
}
