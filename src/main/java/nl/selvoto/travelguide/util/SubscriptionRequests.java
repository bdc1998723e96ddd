package nl.selvoto.travelguide.util;

import java.util.Calendar;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

import me.nortavel.ormprovider.query.Dao;
import me.nortavel.ormprovider.util.JsonWrapper;
import me.nortavel.ormsync.OrmApplication;
import me.nortavel.ormsync.callback.ErrorCallback;
import me.nortavel.ormsync.error.ErrorResult;
import me.nortavel.ormsync.model.Mutation;
import me.nortavel.ormsync.model.OrmObject;
import me.nortavel.ormsync.controller.SyncTask;
import me.nortavel.ormsync.controller.TaskQueue;
import me.nortavel.ormsync.util.SyncManager;

import nl.selvoto.travelguide.TravelguideApplication;
import nl.selvoto.travelguide.data.TravelguideConfig;
import nl.selvoto.travelguide.model.Subscription;
import nl.selvoto.travelguide.model.SubscriptionTimeRange;
import nl.selvoto.travelguide.model.TravelguideSyncUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class for the {@link Subscription} to be able to store, update and delete a subscription,
 * and to sync the locally stored subscriptions with the current user.
 */
public class SubscriptionRequests {
	
	public static SyncTask<Subscription> saveSubscription( OrmApplication application, TaskQueue taskQueue, ErrorCallback<List<Subscription>> callback, ErrorCallback<ErrorResult> error, Subscription subscription, boolean cascade )
	{
		// This has to be set before updateNewValues so the new values carry the configured agency
		// code.
		subscription.setAgencyCode( ( ( TravelguideConfig ) TravelguideConfig.getInstance() ).getAgencyCode() );
		Mutation mutation = new Mutation( -1, TravelguideSyncUser.class, 0, 0, Calendar.getInstance(), cascade, null, null );
		mutation.updateNewValues( subscription );
		// Time ranges are sent only when the list is non-null; the agency code is sent in both
		// cases.
		if ( subscription.getTimeRanges() != null )
			mutation.setRequestValues( new JsonWrapper().accumulate( "time_ranges", timeRangesToJson( subscription.getTimeRanges() ) ).accumulate( "agencies[]", ( ( TravelguideConfig ) TravelguideConfig.getInstance() ).getAgencyCode() ).getJson() );
		else mutation.setRequestValues( new JsonWrapper().accumulate( "agencies[]", ( ( TravelguideConfig ) TravelguideConfig.getInstance() ).getAgencyCode() ).getJson() );
		SyncTask<Subscription> syncTask = new SyncTask<>( application, mutation, callback, error );
		SyncManager.initSyncService( application, taskQueue, syncTask );
		return syncTask;
	}
	
	/**
	 * The same subscription is passed as both mutation arguments to buildMutation, with the DAO
	 * narrowed by setWhere to "mSubscriptionTimeRanges".
	 */
	public static SyncTask<Subscription> updateTimeRanges( OrmApplication application, TaskQueue taskQueue, ErrorCallback<List<Subscription>> callback, ErrorCallback<ErrorResult> error, Subscription subscription, boolean cascade )
	{
		Dao<Subscription> dao = new Dao<>( application, Subscription.class );
		dao = dao.setWhere( "mSubscriptionTimeRanges" );
		Mutation mutation = SyncManager.buildMutation( application, dao, -1, subscription, subscription, cascade );
		SyncTask<Subscription> syncTask = new SyncTask<>( application, mutation, callback, error );
		SyncManager.initSyncService( application, taskQueue, syncTask );
		return syncTask;
	}
	
	/**
	 * Deletes a {@link Subscription}, sending its {@link SubscriptionTimeRange}s along with the request.
	 * @param application The application context
	 * @param taskQueue The queue to run the mutation on
	 * @param callback The {@link ErrorCallback} for the result of this task
	 * @param error The {@link ErrorCallback} for errors of this task
	 * @param subscription The subscription to remove
	 * @return The newly created {@link SyncTask}, which is also handed to the task queue.
	 */
	public static SyncTask<Subscription> deleteSubscription( OrmApplication application, TaskQueue taskQueue, ErrorCallback<List<Subscription>> callback, ErrorCallback<ErrorResult> error, Subscription subscription )
	{
		Mutation m = new Mutation( -1, subscription, false );
		// The new values are set to null. The request values hold only the time ranges, and only
		// when they are present.
		m.updateNewValues( ( OrmObject ) null );
		if ( subscription.getTimeRanges() != null )
			m.setRequestValues( new JsonWrapper().accumulate( "time_ranges", timeRangesToJson( subscription.getTimeRanges() ) ).getJson() );
		SyncTask<Subscription> syncTask = new SyncTask<>( application, m, callback, error );
		SyncManager.initSyncService( application, taskQueue, syncTask );
		return syncTask;
	}
	
	/**
	 * Each range becomes {start_time, end_time}, in list order. An empty list gives [].
	 */
	private static JSONArray timeRangesToJson( List<SubscriptionTimeRange> timeRanges )
	{
		JSONArray ja = new JSONArray();
		for ( SubscriptionTimeRange str : timeRanges )
		{
			JSONObject jo = new JSONObject();
			try {
				jo.put( "start_time", str.getStartTime() );
				jo.put( "end_time", str.getEndTime() );
			} catch ( JSONException e ) { e.printStackTrace(); }
			ja.put( jo );
		}
		return ja;
	}
	
	/**
	 * Syncs the locally stored {@link Subscription}s: subscriptions the user already has are updated,
	 * the others are saved. When all tasks are done, the local subscriptions are cleared.
	 * @param application The application context
	 * @param queue The task queue to use to run the mutations on
	 * @param user The current sync user
	 * @param onSuccess The callback to run when all tasks succeeded
	 * @param onError The callback to run when one or more tasks failed
	 */
	public static void syncSubscriptions( OrmApplication application, TaskQueue queue, TravelguideSyncUser user, Runnable onSuccess, Runnable onError )
	{
		Dao<Subscription> subscriptionDao = new Dao<>( application, Subscription.class );
		List<Subscription> local = ( ( TravelguideApplication ) application ).getStore().getSubscriptions();
		// These are single-element arrays so every callback created below shares one counter and
		// one error flag.
		final int[] count = { 0 };
		final boolean[] hasErrors = { false };
		final Runnable onComplete = new CacheClearTask( subscriptionDao, application );
		// With nothing stored locally, no task is queued. The cache is cleared and success is
		// reported straight away.
		if ( local.size() == 0 )
		{
			onComplete.run();
			onSuccess.run();
		} else {
			for ( Subscription s : local )
			{
				Subscription remote = null;
				// Matching is tried only when the user has at least one subscription; otherwise
				// the local one is saved as new.
				if ( user.getSubscriptions() != null && user.getSubscriptions().size() > 0 )
					remote = CollectionUtils.find( user.getSubscriptions(), new SubscriptionMatcher( s ) );
				// The constructor's parameters are named differently, so onComplete lands in its
				// onSuccess field and onSuccess lands in its onDone field.
				ErrorCallback<List<Subscription>> callback = new SubscriptionListCallback( count, hasErrors, onComplete, onSuccess, onError );
				ErrorCallback<ErrorResult> errorCallback = new CompletionCallback( count, hasErrors, onComplete, onError );
				if ( remote != null )
				{
					// The local copy takes the matched subscription's id and timestamps before the
					// update mutation is built from it.
					s.setId( remote.getId() );
					s.setCreatedAt( remote.getCreatedAt() );
					s.setUpdatedAt( remote.getUpdatedAt() );
					updateTimeRanges( application, queue, callback, errorCallback, s, true );
				} else saveSubscription( application, queue, callback, errorCallback, s, true );
				// Each queued task adds one. Each callback subtracts one, and the completion
				// runnables fire when the count returns to zero.
				count[0]++;
			}
		}
	}
	
}
