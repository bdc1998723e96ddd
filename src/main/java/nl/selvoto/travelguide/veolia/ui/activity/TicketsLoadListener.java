/*
 * Receives the ticket list from the SyncTask set up in requestTickets. It stores the list, hides
 * the spinner, attaches the empty view and refreshes, and refreshData then builds the adapter. A
 * null payload leaves the list unbuilt.
 */
package nl.selvoto.travelguide.veolia.ui.activity;

import android.view.View;

import java.util.List;

import me.nortavel.ormsync.callback.ErrorCallback;
import nl.selvoto.travelguide.veolia.model.VeoliaTicket;

class TicketsLoadListener
	implements ErrorCallback<List<VeoliaTicket>>
{
	final MijnVeoliaTicketsActivity activity;

	TicketsLoadListener(MijnVeoliaTicketsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onFailure(List<VeoliaTicket> payload)
	{
		activity.tickets = payload;
		activity.loadingIndicator.setVisibility(View.GONE);
		activity.ticketList.setEmptyView(activity.emptyView);
		activity.refresh();
	}
}
