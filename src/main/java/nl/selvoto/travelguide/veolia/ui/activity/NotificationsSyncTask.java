package nl.selvoto.travelguide.veolia.ui.activity;

import android.content.Context;
import me.nortavel.ormsync.mutation.MutationLoader;

/**
 * Loader that follows the progress of the activity's pending notification mutation. The id is read
 * at call time, so pendingMutation must already be assigned.
 */
class NotificationsSyncTask extends MutationLoader
{
	final MijnVeoliaNotificationsActivity activity;

	NotificationsSyncTask(MijnVeoliaNotificationsActivity activity, Context context)
	{
		super(context);
		
		this.activity = activity;
	}

	@Override
	protected long getMutationId()
	{
		return this.activity.pendingMutation.getId();
	}
}
