/*
 * Loads routes for a query string: the inherited load cancels the previous task and calls
 * createTask, which passes the query, callbacks, application and task queue to
 * RouteAndTripLoaders.createRoutesLoader and returns the task it builds.
 */
package nl.selvoto.travelguide.loader;

import java.util.List;

import me.nortavel.ormsync.OrmApplication;
import me.nortavel.ormsync.callback.ErrorCallback;
import me.nortavel.ormsync.controller.SyncTask;
import me.nortavel.ormsync.controller.TaskQueue;
import me.nortavel.ormsync.error.ErrorResult;

import nl.selvoto.travelguide.model.wrapper.RoutesWrapper;
import nl.selvoto.travelguide.util.RouteAndTripLoaders;

/**
 * class for loading routes for the given query
 */
public class RoutesLoader extends BaseLoader<RoutesWrapper>
{


	/**
	 * the application
	 */
	private final OrmApplication	application;

	private final TaskQueue			taskQueue;

	public RoutesLoader(final OrmApplication application, final TaskQueue taskQueue)
	{
		this.application = application;
		this.taskQueue = taskQueue;
	}

	@Override
	protected SyncTask createTask(final String query, final ErrorCallback<List<RoutesWrapper>> listener, final ErrorCallback<ErrorResult> errorListener)
	{
		// BaseLoader keeps the returned task so the next load call can cancel it.
		return RouteAndTripLoaders.createRoutesLoader(application, taskQueue, listener, errorListener, query);
	}
}
