/*
 * Carries one mutation through sending, response parsing and result building, and orders itself by
 * priority in the task queue. run wraps the mutation in an aggregation and sends it with the
 * configured rest client. Unless cancelled meanwhile, it loads the response into a store created
 * from the configuration and returns either the loaded objects or an ErrorResult. The callbacks
 * are only held here; the executor picks one from the returned value and the deferred and
 * cancelled flags.
 */
package me.nortavel.ormsync.controller;

import org.apache.http.HttpEntity;

import android.content.Context;

import java.io.IOException;
import java.util.List;

import me.nortavel.ormprovider.query.BatchingResolver;
import me.nortavel.ormprovider.query.Dao;
import me.nortavel.ormsync.callback.ErrorCallback;
import me.nortavel.ormsync.error.ErrorResult;
import me.nortavel.ormsync.error.SyncException;
import me.nortavel.ormsync.model.ModelSyncLoader;
import me.nortavel.ormsync.model.Mutation;
import me.nortavel.ormsync.model.MutationAggregation;
import me.nortavel.ormsync.model.OrmObject;
import me.nortavel.ormsync.util.OrmSyncConfig;

/**
 * Http task wrapper for calculating priorities and add to the task queue
 */
@SuppressWarnings("unchecked")
public class SyncTask<T extends OrmObject> implements Comparable {

    private final Context context;
    private final Mutation mutation;
    private final ErrorCallback<List<T>> successCallback;
    private final ErrorCallback<ErrorResult> errorCallback;
    private ModelSyncLoader<T> syncer;
    private boolean cancelled;
    private boolean deferred;
    private boolean finished;
    /**
     * Null means no grouping; a non-null id lets the queue replace an older queued task with the
     * same id.
     */
    private Integer groupId;
    /**
     * Lower numbers run first; the short constructor keeps 100.
     */
    private int priority = 100;

    public SyncTask(Context context, Mutation mutation, ErrorCallback<List<T>> successCallback, ErrorCallback<ErrorResult> errorCallback) {
        this.context = context;
        this.mutation = mutation;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
    }

    public SyncTask(Context context, Mutation mutation, ErrorCallback<List<T>> successCallback, ErrorCallback<ErrorResult> errorCallback, Integer groupId, int priority) {
        this(context, mutation, successCallback, errorCallback);
        this.groupId = groupId;
        this.priority = priority;
    }

    public Object run() {
        MutationAggregation aggregation = new MutationAggregation(mutation);
        AbstractRestClient requestSender = OrmSyncConfig.checkTableNames().createSyncer(context, aggregation);
        Object result = null;

        try {
            HttpEntity response = requestSender.sendRequest();
            // A task cancelled during the request skips all parsing and only closes the response
            // content.
            if (!isCancelled()) {
                BatchingResolver resolver = new Dao(context, Mutation.class).getClient();
                syncer = OrmSyncConfig.checkTableNames().createStore(context, aggregation, resolver);
                // Aggregation type 5 marks the store finished before the response is loaded.
                if (aggregation.getAggregationType() == 5) {
                    syncer.markFinished();
                }
                syncer.loadResponse(response);
                // State 4 after loading the response leads straight to an ErrorResult; otherwise
                // objects are loaded and only state 3 counts as success.
                if (syncer.getState() != 4) {
                    syncer.loadObjects();
                    if (syncer.getState() == 3) {
                        // With deferred set, the executor sends this result to the success
                        // callback.
                        deferred = true;
                        result = syncer.getObjects();
                    } else {
                        result = new ErrorResult(syncer.getException(), syncer.getResponse(), syncer.getResponseCode(), syncer.getResultSource());
                    }
                } else {
                    // error callback
                    result = new ErrorResult(syncer.getException(), syncer.getResponse(), syncer.getResponseCode(), syncer.getResultSource());
                }
            } else {
                // Closing the content stream frees the underlying connection for a response that
                // is never parsed.
                if (response.getContent() != null) {
                    response.getContent().close();
                }
            }

        } catch (SyncException ex) {
            result = new ErrorResult(ex, syncer.getResponse(), syncer.getResponseCode(), syncer.getResultSource());
        } catch (IOException e) {
            // With no store yet the result carries only the exception and status code -1.
            if (syncer != null) {
                result = new ErrorResult(e, syncer.getResponse(), syncer.getResponseCode(), syncer.getResultSource());
            } else {
                // error at the initial HttpResult part
                result = new ErrorResult(e, null, -1, null);
            }
        }
        // Set on every normal return, including cancelled and failed runs; an unchecked exception
        // leaves it false.
        finished = true;
        return result;
    }

    @Override
    public int compareTo(Object another) {
        return comparePriority((SyncTask) another);
    }

    /**
     * Reports true only when a store exists and its syncObjects call completes; false means run
     * had not created a store yet or syncing threw.
     */
    public boolean abort() {
        boolean aborted = false;
        try {
            if (syncer != null) {
                syncer.syncObjects();
                aborted = true;
            }
        } catch (SyncException ex) {
            ex.printStackTrace();
        }
        return aborted;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isDeferred() {
        return deferred;
    }

    /**
     * True once run has returned.
     */
    public boolean isFinished() {
        return finished;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Orders by priority number, smaller numbers first
     */
    public int comparePriority(SyncTask<T> another) {
        // E.g. priorities 10 and 100 compare as -1, so the queue's sort puts the task with 10
        // first.
        return priority < another.getPriority() ? -1 : priority > another.getPriority() ? 1 : 0;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public ErrorCallback<List<T>> getSuccessCallback() {
        return successCallback;
    }

    public ErrorCallback<ErrorResult> getErrorCallback() {
        return errorCallback;
    }
}
