/*
 * A MutationLoader that tells its superclass which mutation to handle by returning the id of the
 * Mutation given to its constructor; the activity is kept alongside it.
 */
package nl.selvoto.travelguide.veolia.ui.activity;

import android.content.Context;

import me.nortavel.ormsync.model.Mutation;
import me.nortavel.ormsync.mutation.MutationLoader;

class MutationSyncTask extends MutationLoader
{
	final MijnVeoliaTicketExtraInfoActivity activity;

	final Mutation mutation;

	MutationSyncTask(MijnVeoliaTicketExtraInfoActivity activity, Context context, Mutation mutation)
	{
		super(context);

		this.activity = activity;
		this.mutation = mutation;
	}

	@Override
	protected long getMutationId()
	{
		return mutation.getId();
	}
}
