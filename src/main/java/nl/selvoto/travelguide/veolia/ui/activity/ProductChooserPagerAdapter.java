/*
 * Provides the wizard pages: one fragment per step, then one result fragment. maxPage limits how
 * many pages the pager may show. getItemPosition keeps only the fragment currently on screen, so a
 * data change rebuilds all the other pages.
 */
package nl.selvoto.travelguide.veolia.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import nl.selvoto.travelguide.veolia.ui.fragment.ProductChooserResultFragment;

public class ProductChooserPagerAdapter extends FragmentStatePagerAdapter {
	private Fragment currentFragment;
	private int maxPage;
	
	final MijnVeoliaProductChooserWizardActivity activity;

	public ProductChooserPagerAdapter(MijnVeoliaProductChooserWizardActivity activity, FragmentManager fragmentManager) {
		super(fragmentManager);
		
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int i) {
		// Any index from steps.size() upward is the result page.
		if (i >= activity.steps.size())
			return new ProductChooserResultFragment();
		else
		{
			return ((co.juliansuarez.libwizardpager.wizard.model.Page) activity.steps.get(i)).createFragment();
		}
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and recreate every page except the one on screen when
		// the data changes.
		return (object == currentFragment ? POSITION_UNCHANGED : POSITION_NONE);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		currentFragment = (Fragment) object;
	}

	@Override
	public int getCount() {
		// The count is the smaller of maxPage + 1 and steps + 1. The long arithmetic keeps
		// Integer.MAX_VALUE + 1 from overflowing. Example: 4 steps and maxPage 2 give 3 pages.
		// With no steps the count is 1. maxPage starts at 0, so only page 0 is reachable until
		// setMaxPage is called.
		return (int) Math.min(maxPage + 1L, activity.steps == null ? 1 : activity.steps.size() + 1);
	}

	public void setMaxPage(int maxPage) {
		// A negative value removes the limit.
		this.maxPage = (maxPage < 0 ? Integer.MAX_VALUE : maxPage);
	}

	public int getMaxPage() {
		return maxPage;
	}
}
