package nl.selvoto.travelguide.veolia.ui.fragment;

import co.juliansuarez.libwizardpager.wizard.a.i;

import java.util.Comparator;

/**
 * Equal c() values return 0. Collections.sort is stable, so such items keep the order the pages
 * added them.
 */
class ItemOrderComparator implements Comparator<i>
{
	final ProductChooserResultFragment host;

	ItemOrderComparator(ProductChooserResultFragment host)
	{
		this.host = host;
	}

	// ascending order of c()
	@Override
	public int compare(i lhs, i rhs)
	{
		return lhs.c() > rhs.c() ? 1 : lhs.c() < rhs.c() ? -1 : 0;
	}
}
