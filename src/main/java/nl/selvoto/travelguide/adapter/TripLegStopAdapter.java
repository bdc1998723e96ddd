/*
 * List adapter for the stops of a trip leg that returns a TripLegStopListItem binder for every
 * row, whatever the view type.
 */
package nl.selvoto.travelguide.adapter;

import nl.selvoto.travelguide.model.TripLegStop;
import nl.selvoto.travelguide.ui.adapters.TripLegStopListItem;
import nl.selvoto.travelguide.util.ListItemBinder;
import nl.selvoto.travelguide.util.ObjectListAdapter;

public class TripLegStopAdapter extends ObjectListAdapter<TripLegStop>
{
	@Override
	protected ListItemBinder<TripLegStop> createViewHolder(final int pViewType)
	{
		return new TripLegStopListItem();
	}
}
