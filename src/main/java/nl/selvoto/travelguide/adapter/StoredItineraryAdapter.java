/*
 * List adapter for saved itineraries that also supplies sticky section headers. Each row is
 * grouped by the end time of its itinerary's last leg compared with the current clock. Future
 * trips get header id 0 and the stored header text, and all others get id 1 and the past header
 * text. getHeaderId and getHeaderView make the same comparison, so an item's id and text agree
 * unless the two calls straddle the moment its trip ends.
 */
package nl.selvoto.travelguide.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Calendar;

import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.Strings;
import nl.selvoto.travelguide.model.Itinerary;
import nl.selvoto.travelguide.model.TripLeg;
import nl.selvoto.travelguide.ui.adapters.StoredItineraryHolder;
import nl.selvoto.travelguide.util.ListItemBinder;
import nl.selvoto.travelguide.util.ObjectListAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class StoredItineraryAdapter extends ObjectListAdapter<Itinerary> implements StickyListHeadersAdapter
{
	@Override
	protected ListItemBinder<Itinerary> createViewHolder(final int pViewType)
	{
		return new StoredItineraryHolder();
	}
	
	@Override
	public View getHeaderView(final int pPosition, final View pConvertView, final ViewGroup pParent)
	{
		TextView headerView = (TextView) pConvertView;
		// A recycled header view is reused as is, and a new one is inflated only when none is
		// given.
		if (pConvertView == null)
		{
			headerView = (TextView) LayoutInflater.from(pParent.getContext()).inflate(Layout.list_header_view, pParent, false);
		}
		// Itineraries whose last leg ends in the future are stored, the others are past.
		final TripLeg lastLeg = items.get(pPosition).getLegs().get(items.get(pPosition).getLegs().size() - 1);
		final Long endTime = lastLeg.getEndTime();
		
		if (endTime > Calendar.getInstance().getTimeInMillis())
		{
			headerView.setText(Strings.header_stored);
		}
		else
		{
			headerView.setText(Strings.header_past);
		}
		return headerView;
	}

	@Override
	public long getHeaderId(final int pPosition)
	{
		final TripLeg lastLeg = items.get(pPosition).getLegs().get(items.get(pPosition).getLegs().size() - 1);
		// For example, a trip ending in an hour gets id 0 and one that ended yesterday gets id 1;
		// an end time exactly equal to now counts as past.
		return lastLeg.getEndTime() > Calendar.getInstance().getTimeInMillis() ? 0 : 1;
	}
}
