/*
 * Supplies the notification loader with every stored notification, newest first by creation time.
 */
package nl.selvoto.travelguide.veolia.ui.activity;

import java.util.List;

import me.nortavel.ormprovider.query.Dao;
import me.nortavel.ormprovider.query.DataSource;
import nl.selvoto.travelguide.veolia.model.GCMNotification;

class NotificationsDataProvider
	implements DataSource
{
	final MijnVeoliaNotificationsActivity activity;

	NotificationsDataProvider(MijnVeoliaNotificationsActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public Object load()
	{
		return this.loadNotifications();
	}

	public List<GCMNotification> loadNotifications()
	{
		// The string passed to where is an ordering clause, not a filter, so every row is
		// returned.
		return new Dao<GCMNotification>(
			this.activity.getApplicationContext(),
			GCMNotification.class
		).where(GCMNotification.CREATED_AT_KEY + " DESC").getAll();
	}
}
