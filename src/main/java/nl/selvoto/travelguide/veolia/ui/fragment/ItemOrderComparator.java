package nl.selvoto.travelguide.veolia.ui.fragment;

import co.juliansuarez.libwizardpager.wizard.model.ReviewItem;

import java.util.Comparator;

/**
 * Equal getWeight() values return 0. Collections.sort is stable, so such items keep the order the pages
 * added them.
 */
class ItemOrderComparator implements Comparator<ReviewItem>
{
	final ProductChooserResultFragment host;

	ItemOrderComparator(ProductChooserResultFragment host)
	{
		this.host = host;
	}

	// ascending order of getWeight()
	@Override
	public int compare(ReviewItem lhs, ReviewItem rhs)
	{
		return lhs.getWeight() > rhs.getWeight() ? 1 : lhs.getWeight() < rhs.getWeight() ? -1 : 0;
	}
}
