package nl.selvoto.travelguide.loader;

import java.util.List;

import me.nortavel.ormsync.callback.ErrorCallback;
import me.nortavel.ormsync.controller.SyncTask;
import me.nortavel.ormsync.model.OrmObject;
import me.nortavel.ormsync.error.ErrorResult;

/**
 * base class for loader that load data from the network
 *
 * @param <T> the type to load from the network
 */
public abstract class BaseLoader<T extends OrmObject>
{

	/**
	 * the task.
	 */
	protected SyncTask			task;

	/**
	 * loads the network data, cancelling a running task first
	 *
	 * @param listener the listener to call on success for this data
	 */
	public void load(final String query, final ErrorCallback<List<T>> listener, final ErrorCallback<ErrorResult> errorListener)
	{
		// The running task is cancelled before the new one is stored, so a loader holds at most
		// one task and drops the earlier query's task.
		if (task != null)
			task.cancel();

		// createTask runs on every load, even when the query is the same as before.
		task = this.createTask(query,listener, errorListener);
	}

	/**
	 * @return a new task
	 */
	protected abstract SyncTask createTask(String query, ErrorCallback<List<T>> listener, ErrorCallback<ErrorResult> errorListener);
}
