/*
 * Loads place search results by handing the query, the callbacks and the application and task
 * queue given to the constructor to PlaceRequests.searchPlaces. Each load call cancels the task
 * kept from the previous call before storing the new one, so only the newest search task is held
 * for later cancellation.
 */
package nl.selvoto.travelguide.loader;

import android.os.Handler;

import java.util.List;

import me.nortavel.ormsync.OrmApplication;
import me.nortavel.ormsync.callback.ErrorCallback;
import me.nortavel.ormsync.controller.SyncTask;
import me.nortavel.ormsync.controller.TaskQueue;
import me.nortavel.ormsync.error.ErrorResult;

import nl.selvoto.travelguide.model.GooglePlace;
import nl.selvoto.travelguide.util.PlaceRequests;

public class GooglePlaceLoader extends BaseLoader<GooglePlace>
{

	/**
	 * the application
	 */
	private final OrmApplication		application;

	/**
	 * the handler
	 */
	private final Handler				handler;

	/**
	 * the task queue
	 */
	private final TaskQueue			taskQueue;

	public GooglePlaceLoader(final OrmApplication application, final TaskQueue taskQueue)
	{
		this.application = application;
		this.taskQueue = taskQueue;
		// Created with no argument, so it binds to the Looper of the thread that builds the
		// loader; that thread must have a Looper or the constructor throws.
		handler = new Handler();
	}

	@Override
	public void load(final String query, final ErrorCallback<List<GooglePlace>> listener, final ErrorCallback<ErrorResult> errorCallback)
	{
		if (task != null)
			task.cancel();

		task = this.createTask(query, listener, errorCallback);
	}

	@Override
	protected SyncTask createTask(final String query, final ErrorCallback<List<GooglePlace>> listener, final ErrorCallback<ErrorResult> errorListener)
	{
		return PlaceRequests.searchPlaces(application, taskQueue, listener, errorListener, query);
	}
}
