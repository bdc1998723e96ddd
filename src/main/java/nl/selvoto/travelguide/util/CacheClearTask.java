/*
 * Runnable that wipes stored subscriptions. syncSubscriptions passes it as the completion step,
 * which runs once all of its queued subscription tasks have reported back.
 */
package nl.selvoto.travelguide.util;

import me.nortavel.ormprovider.query.Dao;
import me.nortavel.ormsync.OrmApplication;

import nl.selvoto.travelguide.TravelguideApplication;
import nl.selvoto.travelguide.model.Subscription;

final class CacheClearTask implements Runnable
{
	final Dao<Subscription> dao;
	final OrmApplication application;

	CacheClearTask( Dao<Subscription> dao, OrmApplication application )
	{
		this.dao = dao;
		this.application = application;
	}

	@Override
	public void run()
	{
		// The cast assumes the application is a TravelguideApplication.
		dao.deleteAll();
		( ( TravelguideApplication ) application ).getStore().getSubscriptions().clear();
	}
}
