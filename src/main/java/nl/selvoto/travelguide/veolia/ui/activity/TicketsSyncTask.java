/*
 * Loader 1 of the ticket screen, following the ticket mutation. The id is read at call time, so
 * requestTickets must have run first.
 */
package nl.selvoto.travelguide.veolia.ui.activity;

import android.content.Context;
import me.nortavel.ormsync.mutation.MutationLoader;

class TicketsSyncTask extends MutationLoader
{
	final MijnVeoliaTicketsActivity activity;

	TicketsSyncTask(MijnVeoliaTicketsActivity activity, Context context)
	{
		super(context);
		
		this.activity = activity;
	}

	@Override
	protected long getMutationId()
	{
		return this.activity.ticketMutation.getId();
	}
}
