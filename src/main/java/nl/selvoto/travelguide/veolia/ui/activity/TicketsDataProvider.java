/*
 * Supplies loader 2 of the ticket screen with all stored tickets, the most recent inserted_on
 * first.
 */
package nl.selvoto.travelguide.veolia.ui.activity;

import java.util.List;

import me.nortavel.ormprovider.query.Dao;
import me.nortavel.ormprovider.query.DataSource;
import nl.selvoto.travelguide.veolia.model.VeoliaTicket;

class TicketsDataProvider implements DataSource
{
	final MijnVeoliaTicketsActivity activity;

	TicketsDataProvider(MijnVeoliaTicketsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public Object load()
	{
		return loadTickets();
	}

	public List<VeoliaTicket> loadTickets()
	{
		// where takes an ordering clause here, so no ticket is filtered out.
		return new Dao<VeoliaTicket>(
			activity.getApplicationContext(),
			VeoliaTicket.class
		)
			.where("inserted_on DESC")
			.getAll();
	}
}
