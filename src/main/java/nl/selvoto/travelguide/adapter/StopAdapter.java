/*
 * List adapter for stops that returns a StopLineHolder for every row, whatever the view type,
 * leaving binding to the base adapter.
 */
package nl.selvoto.travelguide.adapter;

import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.ui.adapters.StopLineHolder;
import nl.selvoto.travelguide.util.ListItemBinder;
import nl.selvoto.travelguide.util.ObjectListAdapter;

public class StopAdapter extends ObjectListAdapter<Stop>
{
	@Override
	protected ListItemBinder<Stop> createViewHolder(final int pViewType)
	{
		return new StopLineHolder();
	}
}
