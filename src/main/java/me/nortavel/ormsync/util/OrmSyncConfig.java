/*
 * Abstract provider configuration that adds the sync layer on top of ProviderConfig. setUp runs
 * the parent's setup, loads MetaEntity metadata for the configured classes and then publishes this
 * object as the process-wide instance that checkTableNames returns. getDefaultClasses appends
 * FileRequest and Mutation to the parent's list. createSyncer and createStore send FileRequest
 * aggregations to the file fetch and download classes; every other class goes to the subclass's
 * createDefaultSyncer or to a plain ModelSyncLoader. Subclasses supply build-type detection and
 * the default syncer.
 */
package me.nortavel.ormsync.util;

import android.content.Context;

import java.util.List;

import me.nortavel.ormprovider.query.BatchingResolver;
import me.nortavel.ormprovider.util.ProviderConfig;
import me.nortavel.ormsync.controller.AbstractRestClient;
import me.nortavel.ormsync.controller.FileFetchTask;
import me.nortavel.ormsync.download.FileDownloadRequest;
import me.nortavel.ormsync.entity.MetaEntity;
import me.nortavel.ormsync.model.FileRequest;
import me.nortavel.ormsync.model.ModelSyncLoader;
import me.nortavel.ormsync.model.Mutation;
import me.nortavel.ormsync.model.MutationAggregation;
import me.nortavel.ormsync.model.OrmObject;
import me.nortavel.ormsync.model.SyncSource;

public abstract class OrmSyncConfig extends ProviderConfig {

    /**
     * Static singleton set by setUp or setInstance; the last call wins.
     */
    private static OrmSyncConfig instance;

    public OrmSyncConfig(Context context, String authority) {
        super(context, authority);
    }

    @Override
    public void setUp() {
        super.setUp();
        // Metadata is loaded before the instance is published, so after setUp the shared
        // configuration already has its entities loaded.
        MetaEntity.loadEntities(getClasses());
        setInstance(this);
    }

    @Override
    public List<Class<?>> getDefaultClasses() {
        // Adds to the list returned by the parent, so that list must accept additions; the two
        // sync bookkeeping classes are registered next to the application's own.
        List<Class<?>> result = super.getDefaultClasses();
        result.add(FileRequest.class);
        result.add(Mutation.class);
        return result;
    }

    public static void setInstance(OrmSyncConfig instance) {
        OrmSyncConfig.instance = instance;
    }

    public static OrmSyncConfig checkTableNames() {
        // Callers must have run setUp or setInstance first; otherwise this fails with an unchecked
        // exception.
        if (instance == null) {
            throw new RuntimeException("OrmSync configuration was not loaded");
        }
        return instance;
    }

    public abstract SyncSource detectBuildType(Context context);

    public AbstractRestClient createSyncer(Context context, MutationAggregation aggregate) {
        // The match is on the exact class, so a subclass of FileRequest is handed to
        // createDefaultSyncer.
        if (aggregate.getObjectClass().equals(FileRequest.class)) {
            return new FileFetchTask(context, aggregate);
        } else {
            return createDefaultSyncer(context, aggregate);
        }
    }

    public <T extends OrmObject> ModelSyncLoader<T> createStore(Context context, MutationAggregation aggregation, BatchingResolver resolver) {
        // Same exact-class routing as createSyncer: file requests get a download loader, and every
        // other class gets a generic loader of the caller's type T.
        if (aggregation.getObjectClass().equals(FileRequest.class)) {
            return new FileDownloadRequest<>(context, aggregation, resolver);
        } else {
            return new ModelSyncLoader<T>(context, aggregation, resolver);
        }
    }

    protected abstract AbstractRestClient createDefaultSyncer(Context context, MutationAggregation aggregate);

}
