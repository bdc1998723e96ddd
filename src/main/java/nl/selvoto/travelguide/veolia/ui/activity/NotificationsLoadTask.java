/*
 * Clears the stored notifications and prepares a new pending mutation on the activity. onResult
 * then starts the activity's loader 1. NotificationsSyncTask reads activity.pendingMutation from
 * that loader, so compute has to assign the field before the loader asks for its id.
 */
package nl.selvoto.travelguide.veolia.ui.activity;

import me.nortavel.ormprovider.query.Dao;
import nl.selvoto.travelguide.util.BackgroundTask;
import nl.selvoto.travelguide.veolia.model.GCMNotification;
import nl.selvoto.travelguide.veolia.util.MutationFactory;

class NotificationsLoadTask
	extends BackgroundTask
{
	final MijnVeoliaNotificationsActivity activity;

	NotificationsLoadTask(MijnVeoliaNotificationsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public Object compute()
	{
        // Removes every stored notification, so the list only shows what the coming sync brings
        // in.
        new Dao<>(
            activity.getApplicationContext(),
            GCMNotification.class
        )
        .deleteAll();

    	
    	activity.pendingMutation = MutationFactory.createMutation(
			activity.getApplicationContext(),
			null,
			false,
			-1L
		);
    	
    	return null;
	}
	
	@Override
	protected void onResult(Object result)
	{
		activity.getSupportLoaderManager().initLoader(
	    	1,
	    	null,
	    	activity
	    );
	}
}
