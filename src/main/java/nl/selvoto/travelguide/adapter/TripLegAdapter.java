/*
 * List adapter for trip legs that returns a TripLegListItem binder for every row, whatever the
 * view type requested.
 */
package nl.selvoto.travelguide.adapter;

import nl.selvoto.travelguide.model.TripLeg;
import nl.selvoto.travelguide.ui.adapters.TripLegListItem;
import nl.selvoto.travelguide.util.ListItemBinder;
import nl.selvoto.travelguide.util.ObjectListAdapter;

public class TripLegAdapter extends ObjectListAdapter<TripLeg>
{
	@Override
	protected ListItemBinder<TripLeg> createViewHolder(final int pViewType)
	{
		return new TripLegListItem();
	}
}
