/*
 * Loads stops for a query string through the inherited load, which cancels any earlier task before
 * createTask starts a new one via StopRequests.searchStops with the stored application and task
 * queue.
 */
package nl.selvoto.travelguide.loader;

import java.util.List;

import me.nortavel.ormsync.OrmApplication;
import me.nortavel.ormsync.callback.ErrorCallback;
import me.nortavel.ormsync.controller.SyncTask;
import me.nortavel.ormsync.controller.TaskQueue;
import me.nortavel.ormsync.error.ErrorResult;

import nl.selvoto.travelguide.model.wrapper.StopsWrapper;
import nl.selvoto.travelguide.util.StopRequests;

/**
 * class for loading stops for the given query
 */
public class StopsLoader extends BaseLoader<StopsWrapper>
{

	/**
	 * the application
	 */
	private final OrmApplication	application;

	private final TaskQueue			taskQueue;

	public StopsLoader(final OrmApplication application, final TaskQueue taskQueue)
	{
		this.application = application;
		this.taskQueue = taskQueue;


	}

	/**
	 * Declared public here, so callers can also build a stop search task directly, without the
	 * cancellation that load does.
	 */
	@Override
	public SyncTask createTask(final String query, final ErrorCallback<List<StopsWrapper>> listener, final ErrorCallback<ErrorResult> errorListener)
	{
		return StopRequests.searchStops(application, taskQueue, listener, errorListener, query);
	}
}
