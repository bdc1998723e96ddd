/*
 * Loader that handles the result of a file download driven by a queued mutation. The constructor
 * rebuilds a FileRequest from the JSON request values of the aggregation's first mutation.
 * processResponse then branches on the aggregation's batch count: for 200 it finishes the loader
 * and, once the state is 3, sets the owning object's sync column to true. For 504 and 500 it hands
 * an exception to the inherited error handlers instead.
 */
package me.nortavel.ormsync.download;

import org.apache.http.HttpEntity;

import android.content.ContentValues;
import android.content.Context;

import java.io.IOException;

import me.nortavel.ormprovider.query.BatchingResolver;
import me.nortavel.ormprovider.query.Dao;
import me.nortavel.ormsync.error.SyncException;
import me.nortavel.ormsync.json2.JsonMapper;
import me.nortavel.ormsync.json2.SerializationException;
import me.nortavel.ormsync.model.FileRequest;
import me.nortavel.ormsync.model.ModelSyncLoader;
import me.nortavel.ormsync.model.Mutation;
import me.nortavel.ormsync.model.MutationAggregation;
import me.nortavel.ormsync.model.OrmObject;

import org.json.JSONException;
import org.json.JSONObject;

public class FileDownloadRequest<T extends OrmObject> extends ModelSyncLoader<T> {

    private final FileRequest fileRequest;
    private final Mutation mutation;

    @SuppressWarnings("unchecked")
    public FileDownloadRequest(Context context, MutationAggregation mutationAggregation, BatchingResolver peakingResolver) {
        super(context, mutationAggregation, peakingResolver);
        try {
            // Any parse failure is rethrown unchecked, with the first resource name in the message
            // so the bad source can be traced; the loader can't be built without its FileRequest.
            fileRequest = new JsonMapper<FileRequest>(FileRequest.class, "", null).fromJson(new JSONObject(mutationAggregation.getFirstMutation().getRequestValues()));
            mutation = mutationAggregation.getFirstMutation();
        } catch (JSONException e) {
            throw new RuntimeException("json source: " + mutationAggregation.getFirstResourceName(), e);
        } catch (SerializationException e) {
            throw new RuntimeException("json source: " + mutationAggregation.getFirstResourceName(), e);
        }
    }

    @Override
    protected void processResponse(BatchingResolver peakingResolver, HttpEntity response) {
        // The branch is chosen by the value of getBatchCount; any value other than 200, 504 or 500
        // does nothing.
        if (mutationAggregation.getBatchCount() == 200) {
            // The queue path finished this loader before the response; the adapter path finishes
            // it here, so its mutation closes as done. Only a finished loader writes.
            markFinished();
            // Writing only when the state is 3 means a loader that markFinished leaves in another
            // state touches no row.
            if (getState() == 3) {
                Mutation r = new Dao<Mutation>(peakingResolver, Mutation.class).setWhere("mParentCascadeMutation").findById(mutation.getId());
                if (r.getParentCascadeMutation() != null) {
                }

                // Without a resolvable sync field there is no column to flag, so the download is
                // only finished and nothing is written.
                if (fileRequest.getSyncColumn() != null) {
                    Dao dao = new Dao(peakingResolver, fileRequest.getObjectClass());

                    // mark the synced column of the owning object as downloaded
                    ContentValues values = new ContentValues();
                    values.put(fileRequest.getSyncColumn().getColumnName(), true);
                    // A positive local id takes priority, so the row is matched on local_id;
                    // otherwise the server id is matched on _id, for example local id 0 with
                    // server id 42 updates the row where _id = 42.
                    if (fileRequest.getLocalOObjectId() > 0) {
                        dao.updateWhere(values, "local_id = ?", new Object[]{fileRequest.getLocalOObjectId()});
                    } else {
                        dao.updateWhere(values, "_id = ?", new Object[]{fileRequest.getOObjectId()});
                    }
                }
            }
        } else if (mutationAggregation.getBatchCount() == 504) {
            // A 504 is reported through the connection error path, and a 500 through the server
            // exception path.
            onConnectionError(new IOException("server error"));
        } else if (mutationAggregation.getBatchCount() == 500) {
            onServerException(new SyncException("file download timeout"));
        }
    }
}
