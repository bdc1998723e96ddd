/*
 * Drains queued Mutation rows against the server in a loop: each pass picks the next due mutation
 * group, lets MutationController prepare it, sends it with the configured REST client, loads the
 * reply into a sync store, then records the outcome and fetches the next group. Database work runs
 * between acquire and release on the mutation Dao's resolver. The loop stops when nothing is due,
 * the iteration limit is reached or a connection failure has been counted.
 */
package me.nortavel.ormsync;

import org.apache.http.HttpEntity;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.SystemClock;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import me.nortavel.ormprovider.query.BatchingResolver;
import me.nortavel.ormprovider.query.Dao;
import me.nortavel.ormprovider.util.LogUtils;
import me.nortavel.ormsync.error.SyncException;
import me.nortavel.ormsync.controller.AbstractRestClient;
import me.nortavel.ormsync.controller.MutationController;
import me.nortavel.ormsync.model.ModelSyncLoader;
import me.nortavel.ormsync.model.Mutation;
import me.nortavel.ormsync.model.MutationAggregation;
import me.nortavel.ormsync.util.OrmSyncConfig;

public class MutationSyncAdapter extends AbstractThreadedSyncAdapter {

	private static final String LOGNAME = "OrmSyncAdapter";

	private Dao<Mutation> mutationDao;

	public MutationSyncAdapter(Context context, boolean autoInitialize) {
		super(context, autoInitialize);
	}

	@Override
	public void onPerformSync(
	        Account account, Bundle extras, final String authority,
	        final ContentProviderClient provider, final SyncResult syncResult) {
		// The Dao is rebuilt on each sync, and findNextMutation reads through it, so it must be
		// set before the first query.
		mutationDao = new Dao<>(getContext(), Mutation.class, null, true);
		mutationDao.setWhere("mGrandParentCascadeMutation");

		// A second resolver, from a plain Mutation Dao, is handed to the sync store instead of the
		// one guarded by acquire and release.
		final BatchingResolver theParentHandler = new Dao<>(getContext(),
				Mutation.class).getClient();
		final BatchingResolver theHandler = mutationDao.getClient();
        theHandler.acquire();
		MutationAggregation aggregation = findNextMutation();
        theHandler.release();

		final int iterations;
		// Without the "iterations_to_do" extra, -1 means no limit; OrmSyncService passes an empty
		// Bundle, so its runs are unlimited.
		if (extras.containsKey("iterations_to_do")) {
			iterations = extras.getInt("iterations_to_do");
		} else {
			iterations = -1;
		}

		long nonAnimSince = System.currentTimeMillis();

		// Any counted I/O exception ends the loop, so one failed request stops the whole run and
		// the caller sees it in syncResult.
		for (int iteration = 0;
				(iteration < iterations || iterations == -1) && aggregation
						!= null && syncResult.stats.numIoExceptions == 0;
				++iteration) {

			final long iterationStart = System.currentTimeMillis();

            theHandler.acquire();
            MutationController controller =
                    new MutationController(aggregation);
            controller.processMutations(getContext().getContentResolver(),
                    mutationDao);
            theHandler.release();

            AbstractRestClient abstractRestClient = OrmSyncConfig.checkTableNames()
                    .createSyncer(getContext(), aggregation);
			ModelSyncLoader model = OrmSyncConfig.checkTableNames().createStore(getContext(),
                    aggregation, theParentHandler);
            try {
                System.gc();
                HttpEntity response;
                response = abstractRestClient.sendRequest();
                System.gc();
                model.loadResponse(response);
                model.syncObjects();

            } catch (SyncException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // An unreachable server is a connection error too: it ends this run.
                ++syncResult.stats.numIoExceptions;
            }

			String failMessage = "";
			if (model.getException() != null) {
				failMessage += model.getException().getMessage();
			}

            // The outcome is stored and the next group fetched under one acquire, so the next pass
            // starts from the updated rows.
            theHandler.acquire();
            controller.execute(getContext().getContentResolver(),
                    mutationDao,
                    aggregation.getBatchCount(), model.getState(),
                    model.getErrorType(),
                    (String) null, failMessage);
            aggregation = findNextMutation();
            theHandler.release();

			// A connection error reported by the store also ends the loop through the same
			// counter.
			if (model.isConnectionError()) {
				++syncResult.stats.numIoExceptions;
			}

			long duration = System.currentTimeMillis() - iterationStart;

			// After seven seconds of only sub-second passes the thread pauses for one second; with
			// passes of 0.5 s that happens at roughly the fifteenth, and then the window restarts.
			// A pass of a second or more restarts the window as well.
			if (duration < 1000) {
				final long maxSinceAnim = 7000;
				if (System.currentTimeMillis() -
						nonAnimSince > maxSinceAnim) {
					LogUtils.logInfo(LOGNAME, "there were only fast requests the"
							+ " last seven seconds: pausing for one second to "
							+ "allow the ui to catch up.");

					// let the ui catch up ...
					SystemClock.sleep(1000);

					// don't let this pause happen too often.
					nonAnimSince = System.currentTimeMillis();
				}
			} else {
				nonAnimSince = System.currentTimeMillis();
			}
            // Using System.gc() directly here is ok,
            // this is not the UI thread.
            System.gc();
		}
		LogUtils.logInfo(LOGNAME, "Sync ended for    " + authority);
	}

	/**
	 * Returns the first due, unended mutation in three tiers, each ordered by execute_after then
	 * _id: first rows with retry false, then rows whose http_method is not 1, then those whose
	 * http_method is 1, and null when all three are empty. The time argument is the current GMT
	 * instant, and null is bound for ended_at.
	 */
	private MutationAggregation findNextMutation() {
		MutationAggregation aggregation = null;
		List<Mutation> allDeletions = mutationDao.select("ended_at = ? AND "
						+ "execute_after < ? AND retry = ?",
				null, Calendar.getInstance(TimeZone.getTimeZone("GMT")), false)
				.orderBy("execute_after, _id ASC")
				.fetchAll();

		if (allDeletions.size() > 0) {
			aggregation = new MutationAggregation(mutationDao,
					allDeletions.get(0));
		} else {
			// Check for any other http method than 1.
			List<Mutation> otherNotModified = mutationDao.select("ended_at = ?"
							+ " AND http_method != ? AND execute_after < ?",
					null, 1, Calendar.getInstance(TimeZone.getTimeZone("GMT")))
					.orderBy("execute_after, _id ASC")
					.fetchAll();

			if (otherNotModified.size() > 0) {
				aggregation = new MutationAggregation(mutationDao,
						otherNotModified.get(0));
			} else {
				// Finally try the mutations with http method 1.
				List<Mutation> notModified = mutationDao.select("ended_at = ?"
								+ " AND http_method = ? AND execute_after < ?",
						null, 1, Calendar.getInstance(TimeZone.getTimeZone(
								"GMT")))
						.orderBy("execute_after, _id ASC")
						.fetchAll();

				if (notModified.size() > 0) {
					Mutation firstMutation = notModified.get(0);
					aggregation = new MutationAggregation(mutationDao,
							firstMutation);
				}
			}
		}
		return aggregation;
	}
}
