/*
 * Handles one sync response for a mutation aggregation and merges its result into the local
 * database. loadResponse dispatches on the result code. Successful bodies are parsed by a
 * JsonSyncer into a row group, and failures are recorded as a state, an error type and an
 * exception. After a parse sets the loaded flag, syncObjects writes the parsed rows, applies id
 * changes from the response to the local object and pending mutations, and inserts follow-up
 * mutations for cascades, newest objects and missing files. The state gates the work: once it is 3
 * (finished) or 4 (failed), later responses are ignored.
 */
package me.nortavel.ormsync.model;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.util.EntityUtils;

import android.content.Context;
import android.os.SystemClock;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nortavel.ormprovider.exception.TableException;
import me.nortavel.ormprovider.meta.MetaColumn;
import me.nortavel.ormprovider.meta.MetaTable;
import me.nortavel.ormprovider.query.BatchingResolver;
import me.nortavel.ormprovider.query.Dao;
import me.nortavel.ormprovider.util.LogUtils;
import me.nortavel.ormprovider.util.ProviderConfig;
import me.nortavel.ormprovider.util.RelationTree;
import me.nortavel.ormprovider.util.Stopwatch;
import me.nortavel.ormsync.controller.HttpWrapper;
import me.nortavel.ormsync.entity.MetaEntity;
import me.nortavel.ormsync.entity.SyncField;
import me.nortavel.ormsync.error.SyncException;
import me.nortavel.ormsync.json.JsonSyncer;
import me.nortavel.ormsync.json.ModelParseException;
import me.nortavel.ormsync.json.ParsedRow;
import me.nortavel.ormsync.json.RowGroup;
import me.nortavel.ormsync.json2.JsonMapper;
import me.nortavel.ormsync.util.OrmSyncConfig;
import me.nortavel.ormsync.util.SyncFiles;

import org.json.JSONObject;

/**
 * Loads the response of a sync request and merges it into the local database.
 *
 */
public class ModelSyncLoader<Z extends OrmObject>  {
    private final static String TAG = ModelSyncLoader.class.getSimpleName();

    /**
     * Filled by loadObjects with the resolved row group objects cast to Z; it stays null until
     * then and after a 204.
     */
    private List<Z> mObjects;

    /**
     * Set only after downloadExternalData has parsed a body; syncObjects does nothing while it is
     * false, for example after a 204 or any error.
     */
    private boolean mLoaded;
    private String jsonFormat = "array";
    /**
     * Created for each parsed response; loadObjects, loadLocalObjects and cascadeMutations all
     * read its row group, so they depend on a successful parse having happened first.
     */
    private JsonSyncer jsonSourceLoader;
    /**
     * Chosen during parsing from the object or list relations of the sync type;
     * createFileMutations walks the same tree again to reach nested objects.
     */
    private RelationTree mRelation;
    private HttpEntity mResponse;
    /**
     * Raw body text, kept only for 4xx and 5xx responses other than 504 once the body could be
     * read.
     */
    private String mResultSource;
    protected final MutationAggregation mutationAggregation;
    /**
     * Loaded lazily by getConfig and then reused for the rest of this loader's life.
     */
    private SyncSource mConfig;
    protected final BatchingResolver session;
    protected final Context context;
    private String httpUrl;
    /**
     * Assigned from the aggregation's batch count in handleResponse and compared against HTTP
     * status codes; a value of 204 makes loadObjects return null.
     */
    public int httpResultCode;
    /**
     * Overwritten by each error handler; loadResponse only records a stream close failure here
     * while it is still null.
     */
    private Exception exception;
    /**
     * 0 until an outcome is handled, 3 once finished or skipped, 4 after any error handler;
     * processResponse drops responses in states 3 and 4.
     */
    private int state = 0;
    /**
     * Set by the handlers: 1 server exception, 2 connection, 3 client processing, 4 not found, 5
     * server error; isConnectionError reads it.
     */
    private int errorType = 0;



    public ModelSyncLoader(Context context, MutationAggregation mutationAggregation, BatchingResolver session) {
        super();
        this.context = context;
        this.mutationAggregation = mutationAggregation;
        this.session = session;
    }

    /**
     * Returns null until loadObjects has run, and stays null when loadObjects returned early for
     * 204.
     */
    public List<Z> getObjects() {
        return mObjects;
    }


    /**
     * The body held by response.getContent() is closed on both paths, and a failure during processing is
     * rethrown after that close attempt. A close failure counts as a connection error only when no
     * error was recorded before, so getException keeps the first cause.
     */
    public void loadResponse(HttpEntity response) {
        try {
            processResponse(session, response);
        } catch(Throwable throwable) {
            try {
                if (response != null && response.getContent() != null) {
                    response.getContent().close();
                }
            } catch (IOException e) {
                if (exception == null) {
                    onConnectionError(e);
                }
            }
            // The original throwable is rethrown unchanged; a close failure only adds to the error
            // state and never replaces it.
            throw throwable;
        }
        // Same close as on the failure path, run after processing finished normally.
        try {
            if (response != null && response.getContent() != null) {
                response.getContent().close();
            }
        } catch (IOException e) {
            if (exception == null) {
                onConnectionError(e);
            }
        }
    }

    /**
     * Resolves the parsed row group against the syncer's store and returns its objects cast to Z,
     * caching the list in mObjects. It needs a parsed response: with no syncer it throws
     * SyncException, and for result code 204 it returns null without touching mObjects.
     */
    public List<Z> loadObjects() throws SyncException {
        // merging changes
        List<Z> objects = null;
        if (httpResultCode == 204){ // produce no content
            return null;
        } else {

            if (jsonSourceLoader == null){
                throw new SyncException("mJsonSourceLoader is null");
            }

            // Stopwatch slot 7 times the merge step, while slot 8 times parsing in
            // downloadExternalData.
            Stopwatch.start(7);
            jsonSourceLoader.getRowGroup().resolve(jsonSourceLoader.getStore());
            Stopwatch.logElapsed(7, "merge");

            List<OrmObject> ormObjects = jsonSourceLoader.getRowGroup().getObjects();

            // convert to pure objects
            mObjects = new ArrayList<Z>();

            // The cast to Z is unchecked, so no element type is verified at this point.
            for (OrmObject ormObject : ormObjects) {
                mObjects.add((Z) ormObject);
            }
            objects = mObjects;
        }
        return objects;
    }


    /**
     * Runs the database phase after a successful parse: writes local objects, inserts follow-up
     * mutations, then marks the loader finished. Returns null when nothing was loaded;
     * cascadeMutations still runs when loadLocalObjects gave up on an id change and returned an
     * empty list.
     */
    public List<OrmObject> syncObjects() throws SyncException {
        List<OrmObject> objects = null;
        if (isLoaded()){
            objects = loadLocalObjects(session, mutationAggregation);
            cascadeMutations(mutationAggregation, session);
            markFinished();
        }
        return objects;
    }


    public boolean isLoaded() {
        return mLoaded;
    }



    /**
     * Keeps a loader to one outcome: once finished (3) or failed (4), a later response is dropped
     * without its body being read.
     */
    protected void processResponse(BatchingResolver session, HttpEntity response) {
        if (state != 3 && state != 4) {
            handleResponse(session, response);
        }
    }






    /**
     * Routes on the result code: 200, 201, 204, 418 and 404 are handled outcomes, 504 a connection
     * error, other 4xx server errors with the body kept, other 5xx server exceptions, anything
     * else an exceptional code. Example: 404 with aggregation type 2 skips and records error type
     * 4, while 404 with type 4 reaches the switch and is only skipped.
     */
    protected void handleResponse(BatchingResolver session, HttpEntity response) {
        // The code compared below comes from the aggregation's batch count, not from the entity.
        httpResultCode = mutationAggregation.getBatchCount();
        mResponse = response;

        if (httpResultCode == 200 || httpResultCode == 201 || httpResultCode == 404 || httpResultCode == 204 || httpResultCode == 418){
            // A 404 is a not-found failure for every aggregation type except 4, which falls
            // through to the switch and is just skipped.
            if (httpResultCode == 404 && mutationAggregation.getAggregationType() != 4){
                skip(session, mutationAggregation);
                handleNotFoundError();
            } else if (httpResultCode == 204){
                // With no body to parse, the loader is only marked finished, so isLoaded stays
                // false and syncObjects later returns null.
                finishSync(session, mutationAggregation);
            } else {
                // Types 1 to 3 parse the body the same way, parse failures becoming client errors
                // and read failures connection errors; any other type matches no case and leaves
                // the state at 0.
                switch (mutationAggregation.getAggregationType()) {
                    case 1:
                        try {
                            downloadExternalData(session, mutationAggregation, response);
                        } catch (SyncException e) {
                            // The exception held inside the SyncException, read through
                            // getException, is what gets recorded and reported.
                            onClientError(e.getException());
                        } catch (IOException e) {
                            onConnectionError(e);
                        }
                        break;
                    case 2:
                        try {
                            downloadExternalData(session, mutationAggregation, response);
                        } catch (SyncException e) {
                            onClientError(e.getException());
                        } catch (IOException e) {
                            onConnectionError(e);
                        }
                        break;
                    case 3:
                        try {
                            downloadExternalData(session, mutationAggregation, response);
                        } catch (SyncException e) {
                            onClientError(e.getException());
                        } catch (IOException e) {
                            onConnectionError(e);
                        }
                        break;
                    case 4:
                        skip(session, mutationAggregation);
                        break;
                }

            }

        } else if(504 == httpResultCode) {

            // 504 is matched before the 5xx range; it is reported, then counted as a connection
            // error (type 2), so isConnectionError returns true.
            IOException e = new IOException("server error 504: gateway timeout");
            reportError(e);
            onConnectionError(e);

        } else if (400 <= httpResultCode && httpResultCode < 500){

            try {
                // Reading the body consumes the entity; if the read fails, a connection error is
                // recorded instead of the server error.
                mResultSource = EntityUtils.toString(response);
                if (isLoggingEnabled()) {
                    LogUtils.logInfo(TAG, "resultSource: " + mResultSource);
                }
                onServerError(new HttpException("responsecode "+httpResultCode));
            } catch (IOException e) {
                onConnectionError(e);
            }


        } else if(500 <= httpResultCode && httpResultCode < 600){
            try {
                mResultSource = EntityUtils.toString(response);
                if (isLoggingEnabled()) {
                    LogUtils.logInfo(TAG, "resultSource: " + mResultSource);
                }
                onServerException(new HttpException("responsecode "+httpResultCode));
            } catch (IOException e) {
                onConnectionError(e);
            }
        } else {

            // Covers every code not matched above, such as 202, 302 or 0; the body is not read.
            onServerException(new HttpException("exceptional responsecode "+httpResultCode));
        }


    }

    /**
     * Parses the response body into the syncer's row group and marks the loader loaded and
     * finished. A positive object id selects the single-object relations and key, otherwise the
     * list ones. Security, argument and parse exceptions are wrapped in SyncException, while
     * IOException propagates to handleResponse.
     */
    protected RowGroup downloadExternalData(BatchingResolver mSession, MutationAggregation mutationAggregation, HttpEntity response) throws IOException, SyncException {
        try{
            long processingTime = SystemClock.uptimeMillis();
            // load data into model loader

            String objectArrayKey;
            if (mutationAggregation.getObjectId() > 0){
                mRelation = new RelationTree(mutationAggregation.getObjectClass(), mutationAggregation.getSyncType().getObjectRelations());
                objectArrayKey = mutationAggregation.getSyncType().getObjectKey();
            } else {
                mRelation = new RelationTree(mutationAggregation.getObjectClass(), mutationAggregation.getSyncType().getListRelations());
                objectArrayKey = mutationAggregation.getSyncType().getListKey();
            }

            MetaColumn viaColumn = null;
            long viaId = 0;
            // A via column is used only when the sync type has a parent and the first mutation
            // carries a non-empty via id; viaId then becomes the primary key of that parent
            // object.
            if (mutationAggregation.getSyncType().getParent() != null && mutationAggregation.getFirstMutation().getViaId() != null && mutationAggregation.getFirstMutation().getViaId().length() > 0){
                viaColumn = mutationAggregation.getSyncType().getParent().getMetaColumn();

                // The parent's key is read through the referenced table's primary key column and
                // cast to Long.
                viaId = (Long) viaColumn.getReferencedTable().getPrimaryKeyColumn().getValue(loadOrCreateObject(mSession, mutationAggregation));
            }

            // In development the body is read into a string so it can be logged before parsing;
            // otherwise the syncer reads the entity itself.
            if (isLoggingEnabled()){
                String json = EntityUtils.toString(response);
                LogUtils.logLong(TAG, json);
                jsonSourceLoader = new JsonSyncer(MetaTable.getTableByName(mutationAggregation.getObjectClass().getName()), mRelation, viaColumn, viaId, objectArrayKey, json);
            } else {
                jsonSourceLoader = new JsonSyncer(MetaTable.getTableByName(mutationAggregation.getObjectClass().getName()), mRelation, viaColumn, viaId, objectArrayKey, response);
            }

            Stopwatch.start(8);
            jsonSourceLoader.parseRoot();
            Stopwatch.logElapsed(8, "loadExternalSourceData");

            // Set before markFinished, so syncObjects still runs even though the state is already
            // 3.
            mLoaded = true;

            processingTime = SystemClock.uptimeMillis() - processingTime;
            LogUtils.logInfo(TAG, "download processingTime: " + processingTime + " ms");

            markFinished();
            return jsonSourceLoader.getRowGroup();
        } catch (SecurityException e){
            throw new SyncException(e);
        } catch (IllegalArgumentException e){
            throw new SyncException(e);
        } catch (ModelParseException e){
            throw new SyncException(e);
        }
    }

    /**
     * State 3 makes processResponse ignore later responses; it is set after each successful parse
     * as well as by skip, finishSync and syncObjects.
     */
    public void markFinished(){
        state = 3;
    }
    /**
     * Ends the sync without parsing or recording an error; handleResponse uses it for 204.
     */
    public void finishSync(BatchingResolver session, MutationAggregation mutationAggregation){
        markFinished();
    }

    /**
     * Reconciles the local id with the one resolved from the response. When they differ, it
     * updates the object, swaps ids, retargets stored mutations of that class and this
     * aggregation's mutations, all in a separate batch. When equal, it flags and updates the
     * object, or finishes and returns false if the object is gone. A TableException becomes a
     * client error and false.
     */
    protected boolean applyIdChange(BatchingResolver session, MutationAggregation mutationAggregation, RowGroup rowGroup, OrmObject object){

        try {
            long oldObjectId = mutationAggregation.getLastMutation().getOObjectId();
            long newObjectId = resolveId(mutationAggregation, rowGroup);
            if (oldObjectId != newObjectId) {
                // The separate batch is acquired here and released in the finally block, even when
                // the swap or the mutation updates throw.
                BatchingResolver sessionNew = session.batch();

                sessionNew.acquire();
                try {

                Dao<OrmObject> oDao = new Dao<OrmObject>(sessionNew, (Class<OrmObject>) mutationAggregation.getLastMutation().getObjectClass());

                Map<Long, Long> changes = null;
                if (object != null) {
                    object.setSynchronizedId(true);
                    oDao.update(object);

                    // The returned map pairs old and new ids; for example an old id 5 and a new id
                    // 17 yield the entry 5 to 17 used below.
                    changes = oDao.swapIds(oldObjectId, newObjectId, true);
                } else {
                    // Without a local object nothing is swapped, so only the main old-to-new pair
                    // is carried forward to the mutations.
                    changes = new HashMap<Long, Long>();
                    changes.put(oldObjectId, newObjectId);
                }

                // An empty map means no id was changed, which is reported as a table failure.
                if (changes.size() < 1) {
                    throw new TableException(MetaTable.forClass(mutationAggregation.getLastMutation().getObjectClass()), "changing the id from " + oldObjectId + " to " + newObjectId);
                }

                Dao<Mutation> mDao = new Dao<Mutation>(sessionNew, Mutation.class);

                for ( Map.Entry<Long, Long> change : changes.entrySet() ) {
                    LogUtils.logInfo(TAG, "Changed id from " + change.getKey() + " to " + change.getValue());
                    // changing id in mutations
                    // updating mutations batch wise
                    List<Mutation> mutations = mDao.select("o_object_class_name = ? AND o_object_id = ? AND busy_from = ?", mutationAggregation.getLastMutation().getObjectClass().getName(), change.getKey(), null).resetQuery();

                    // Both the mutation's object id and the id stored inside its values are
                    // replaced with the new id.
                    for (Mutation mutation : mutations) {
                        // mutations for updating the reference should get the new id
                        mutation.setOObjectId(change.getValue());
                        mutation.setIdInValues(change.getValue());
                    }

                    mDao.updateAll(mutations);
                }

                // This aggregation's own mutations are in memory, so they are updated separately
                // from the stored rows.
                for (Mutation m : mutationAggregation.getMutations()){
                    m.setOObjectId(newObjectId);
                    m.setIdInValues(newObjectId);
                }

                } finally {
                    sessionNew.release();
                }
            } else {
                // no id changed
                Dao<OrmObject> oDao = new Dao<OrmObject>(session, (Class<OrmObject>) mutationAggregation.getLastMutation().getObjectClass());

                // object can be removed on rollback. Then dont apply changes
                if (object == null){
                    markFinished();
                    return false;
                }
                object.setSynchronizedId(true);

                oDao.update(object);
            }
            return true;
        } catch (TableException e){
            onClientError(e);
        }
        return false;
    }

    /**
     * The response id is used only when there is exactly one row and it is saved; for example one
     * saved row with id 17 gives 17, while zero or two rows use the fallback.
     */
    protected long resolveId(MutationAggregation mutationAggregation, RowGroup rowGroup) {
        long newObjectId;
        if (rowGroup.getRows().size() == 1 && ((ParsedRow) rowGroup.getRows().get(0)).isSaved()){
            newObjectId = ((ParsedRow) rowGroup.getRows().get(0)).getId();
        } else {
            // falls back to the object id of this loader's aggregation
            newObjectId = this.mutationAggregation.getObjectId();
        }
        return newObjectId;
    }

    /**
     * Builds and inserts follow-up mutations for the parsed objects. A non-cascade list sync of
     * type 1 with refresh-on-create and a complete row group gets one mutation per object;
     * otherwise cascade mutations (only when the first mutation is a cascade) plus file download
     * mutations are built. Nothing is inserted when the list is empty.
     */
    public void cascadeMutations(MutationAggregation mutationAggregation, BatchingResolver session) {
        List<Mutation> mutations = new ArrayList<Mutation>();

        if (!mutationAggregation.getFirstMutation().isCascade() && mutationAggregation.getObjectId() == 0 && mutationAggregation.getSyncType().isRefreshOnCreate() && mutationAggregation.getAggregationType() == 1 && jsonSourceLoader.getRowGroup().isComplete()){

            mutations.addAll(createNewestMutations(mutationAggregation, session, jsonSourceLoader.getRowGroup().getObjects()));
        } else {
            if (mutationAggregation.getFirstMutation().isCascade()){
                mutations.addAll(createMutations(mutationAggregation, session, jsonSourceLoader.getRowGroup().getObjects()));
            }

            mutations.addAll(createFileMutations(mutationAggregation, session, jsonSourceLoader.getRowGroup().getObjects(), mRelation));
        }

        if (mutations.size() > 0){
            new Dao<Mutation>(session, Mutation.class).insertAll(mutations);
        }
    }

    /**
     * Writes the parsed rows to the database and returns the row group's objects. For aggregation
     * type 2 the existing object is loaded by id and applyIdChange runs first; if it fails, an
     * empty list is returned and nothing is written. The object is then written, related objects
     * are read with the sync handler, and stale rows may be purged.
     */
    public List<OrmObject> loadLocalObjects(BatchingResolver session, MutationAggregation mutationAggregation) {

        long processingTime = SystemClock.uptimeMillis();
        OrmObject objectForIdChange = null;

        if (mutationAggregation.getAggregationType() == 2){


            objectForIdChange = new Dao<OrmObject>(session, (Class<OrmObject>) mutationAggregation.getLastMutation().getObjectClass()).findById(mutationAggregation.getObjectId());
            if (!applyIdChange(session, mutationAggregation, jsonSourceLoader.getRowGroup(), objectForIdChange)) {
                // could not apply id changes, skipping
                markFinished();
                return new ArrayList<OrmObject>();
            }

        }

        jsonSourceLoader.writeObject(session, objectForIdChange);

        // Related objects are read in their own batch, released in finally even if reading throws.
        BatchingResolver batchSession = session.batch();
        batchSession.acquire();
        try {
            jsonSourceLoader.readObjects(batchSession, mutationAggregation.getSyncType().getSyncHandler());
        } finally {
            batchSession.release();
        }


        // batch loading of objects that should be replaced with the newest version
        if (mutationAggregation.getSyncType().isReplaceWithNewest() && mutationAggregation.getObjectId() == 0 && (mutationAggregation.getFirstMutation().getRequestValues() == null || mutationAggregation.getFirstMutation().getRequestValues().length() == 0)){
            jsonSourceLoader.purgeStale(session);
        }

        processingTime = SystemClock.uptimeMillis() - processingTime;
        int objects = jsonSourceLoader.getRowGroup().getObjects().size();
        // Time per object is logged only for two or more objects, which also keeps the division
        // below away from zero.
        switch (objects){
            case 0:
                LogUtils.logInfo(TAG, "db processingTime: 0 objects in " + processingTime + " ms");
                break;
            case 1:
                LogUtils.logInfo(TAG, "db processingTime: 1 object in " + processingTime + " ms");
                break;
            default:
                // Integer division, for example 12 objects in 300 ms log 25 ms per object.
                LogUtils.logInfo(TAG, "db processingTime: " + objects + " objects in " + processingTime + " ms (" + (processingTime / objects) + " ms per object)");
                break;
        }

        return jsonSourceLoader.getRowGroup().getObjects();
    }


    /**
     * True only in development builds, where it also makes downloadExternalData read the body as a
     * string so it can be logged.
     */
    protected boolean isLoggingEnabled() {
        return ProviderConfig.isDevelopment() ? true : false;
    }

    /**
     * Detected once from the context and cached; callers still guard against null and use config
     * id 0 instead.
     */
    private SyncSource getConfig() {
        if (mConfig == null){
            mConfig = OrmSyncConfig.checkTableNames().detectBuildType(context);
        }
        return mConfig;
    }

    /**
     * With configured cascade relations, builds mutations from their child relations. Otherwise it
     * builds one mutation per parsed object, using the aggregation's class with the object's id
     * and local id, and only when the first mutation has no parent cascade mutation.
     */
    protected List<Mutation> createMutations(MutationAggregation mutationAggregation, BatchingResolver mSession, List<OrmObject> objects){

        List<Mutation> mutations;
        // An empty relations string selects the automatic first-level path below.
        if (!mutationAggregation.getSyncType().getCascadeRelations().equals("")){

            List<RelationTree> cascadeRelations = new RelationTree(mutationAggregation.getObjectClass(), mutationAggregation.getSyncType().getCascadeRelations()).getChildren();

            mutations = createCascadeMutations(mutationAggregation, objects, cascadeRelations);

        } else {

            // automatic cascade relations (i.e. first level)
            mutations = new ArrayList<Mutation>();
            for (OrmObject sourceObject : objects) {

                if (mutationAggregation.getFirstMutation().getParentCascadeMutation() == null){
                    // Config id 0 is used when no config is available; each mutation is
                    // timestamped now and inherits the first mutation's retry flag.
                    Mutation mutation = new Mutation(getConfig() != null ? getConfig().getId() : 0, mutationAggregation.getObjectClass(), sourceObject.getId(), sourceObject.getLocalId(), Calendar.getInstance(), mutationAggregation.getFirstMutation().isRetry(), null, null);
                    mutation.setParent(mutationAggregation);
                    mutations.add(mutation);
                }
            }
        }

        return mutations;
    }

    /**
     * Objects of other classes are skipped, and the break stops after the first matching object,
     * so the result has one mutation per relation, not per object. Example: two relations and
     * three matching objects give two mutations.
     */
    protected List<Mutation> createCascadeMutations(MutationAggregation mutationAggregation, List<OrmObject> objects, List<RelationTree> relations) {
        Class<? extends OrmObject> triggerModel = mutationAggregation.getObjectClass();

        List<Mutation> mutations = new ArrayList<Mutation>();
        for (OrmObject object : objects) {
            if (object.getClass() != triggerModel){
                continue;
            }

            for (RelationTree relation : relations) {
                SyncField field = mutationAggregation.getSyncType().findByFieldName(relation.getColumn().getFieldName());

                // For a generic field such as a list, the first type argument is the target class;
                // otherwise the field's own type is used.
                Class destinationModel = field.getField().getGenericType() instanceof ParameterizedType ? (Class) ((ParameterizedType)field.getField().getGenericType()).getActualTypeArguments()[0] : (Class) field.getField().getGenericType();

                mutations.add(createCascadeMutation(mutationAggregation, destinationModel));

                LogUtils.logInfo(TAG, "Cascading to " + destinationModel.getSimpleName());
            }

            break;
        }
        return mutations;
    }

    /**
     * Cascade mutations carry object id 0 and local id 0 with the cascade flag set; the retry flag
     * comes from the aggregation's first mutation.
     */
    protected Mutation createCascadeMutation(MutationAggregation mutationAggregation, Class destinationModel) {

        Mutation lastMutation = mutationAggregation.getFirstMutation();

        Mutation mutation = new Mutation(getConfig() != null ? getConfig().getId() : 0, destinationModel, 0, 0, Calendar.getInstance(), lastMutation.isRetry(), null, null);
        mutation.setCascade(true);

        mutation.setParent(mutationAggregation);

        return mutation;
    }

    /**
     * One mutation per object, using the object's own class and id with local id 0.
     */
    protected List<Mutation> createNewestMutations(MutationAggregation mutationAggregation, BatchingResolver session, List<OrmObject> objects) {
        List<Mutation> mutations = new ArrayList<Mutation>();
        for (OrmObject object : objects) {
            Mutation newestMutation = new Mutation(getConfig() != null ? getConfig().getId() : 0, object.getClass(), object.getId(), 0, Calendar.getInstance(), mutationAggregation.getFirstMutation().isRetry(), null, null);

            newestMutation.setParent(mutationAggregation);

            mutations.add(newestMutation);
        }
        return mutations;
    }

    /**
     * Finds the parent object by the first mutation's via id. If it is missing, one is created
     * with its no-argument constructor and only its primary key set to the via id. Returns null
     * when there is no parent or the via id is 0 or less. Long.parseLong throws
     * NumberFormatException for a non-numeric via id.
     */
    protected OrmObject loadOrCreateObject(BatchingResolver mSession, MutationAggregation mutationAggregation) {
        long viaId = Long.parseLong(mutationAggregation.getFirstMutation().getViaId());

        OrmObject object = null;
        if (mutationAggregation.getSyncType().getParent() != null && viaId > 0){

            object = new Dao<OrmObject>(mSession, (Class<OrmObject>) mutationAggregation.getSyncType().getParent().getField().getType()).findById(viaId);
            if (object == null){
                // create dummy
                try {
                    // The constructor is made accessible so a non-public no-argument constructor
                    // also works; reflection failures are wrapped in RuntimeException.
                    Constructor contr = mutationAggregation.getSyncType().getParent().getField().getType().getDeclaredConstructor();
                    contr.setAccessible(true);
                    object = (OrmObject) contr.newInstance();

                    MetaTable metaTable = MetaTable.forClass((Class<? extends OrmObject>) object.getClass());
                    metaTable.getPrimaryKeyColumn().setFieldValue(object, viaId);

                } catch (NoSuchMethodException e) {
                    throw new RuntimeException(e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e);
                } catch (InstantiationException e) {
                    throw new RuntimeException(e);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        return object;
    }

    /**
     * Collects file requests from each object and its nested relations into one list, then turns
     * them into mutations.
     */
    protected List<Mutation> createFileMutations(MutationAggregation mutationAggregation, BatchingResolver mSession, List<OrmObject> objects, RelationTree relation){
        List<FileRequest> fileRequests = new ArrayList<FileRequest>();

        for (OrmObject sourceObject : objects) {
            collectFileRequests(mutationAggregation, mSession, fileRequests, sourceObject, MetaTable.forClass(mutationAggregation.getObjectClass()), relation);
        }

        return createFileRequestMutations(mutationAggregation, mSession, fileRequests);
    }

    /**
     * Recursively appends a request for each file field whose local file is known but absent on
     * disk, then descends the relation tree: list columns recurse into each child, other columns
     * into the single referenced object, and null values are skipped. It appends to and returns
     * the list it was given.
     */
    protected List<FileRequest> collectFileRequests(MutationAggregation mutationAggregation, BatchingResolver mSession, List<FileRequest> fileRequests, OrmObject ormObject, MetaTable<? extends OrmObject> metaTable, RelationTree relation){
        // single object
        for (SyncField file : MetaEntity.forClass(ormObject.getClass()).getFileFields()) {

            File os = SyncFiles.getFileForObject(context, file, ormObject);
            // A null file is skipped; only a path that does not exist on disk queues a download.
            if (os != null && !os.exists()){


                // has content url but no cached offline file
                String contentUrl = (String) file.getMetaColumn().getValue(ormObject);
                String contentType = null;
                String filename = null;
                // Content type and file name stay null when the field has no source or target
                // field.
                if (file.getSourceField() != null){
                    contentType = (String) file.getSourceField().getMetaColumn().getValue(ormObject);
                }
                if (file.getTargetField() != null){
                    filename = (String) file.getTargetField().getMetaColumn().getValue(ormObject);
                }
                FileRequest fileRequest = new FileRequest(contentUrl, contentType, filename, ormObject.getClass().getName(), ormObject.getId(), ormObject.getLocalId(), file.getField().getName());
                fileRequests.add(fileRequest);
                LogUtils.logInfo(TAG, "added url " + (" for downloading " + contentUrl + " for "+file.getField().getName() + " of "+ormObject.getClass().getSimpleName()));

            }
        }

        for (RelationTree subRelation : relation.getChildren()) {
            MetaColumn metaColumn = subRelation.getColumn();
            if (metaColumn.isChildrenColumn()){
                // multiple objects
                List<OrmObject> subObjects = (List<OrmObject>) metaColumn.getValue(ormObject);
                if (subObjects != null) {
                    for (OrmObject subObject : subObjects) {
                        collectFileRequests(mutationAggregation, mSession, fileRequests, subObject, (MetaTable) metaColumn.getReferencedTable(), subRelation);
                    }
                }
            } else {

                // single object
                OrmObject subObject = (OrmObject) metaColumn.getValue(ormObject);
                if (subObject != null){
                    collectFileRequests(mutationAggregation, mSession, fileRequests, subObject, (MetaTable) metaColumn.getReferencedTable(), subRelation);
                }
            }
        }

        return fileRequests;
    }

    /**
     * Each request is serialized to JSON and stored as the values of a FileRequest mutation with
     * ids 0, parented to this aggregation.
     */
    private List<Mutation> createFileRequestMutations(MutationAggregation mutationAggregation, BatchingResolver mSession, List<FileRequest> objects) {

        JsonMapper<FileRequest> jsonMapper = new JsonMapper<FileRequest>(FileRequest.class, "", null);

        List<Mutation> mutations = new ArrayList<Mutation>();

        for (FileRequest object : objects) {

            JSONObject jsonObject = jsonMapper.toJson(object);

            Mutation mutation = new Mutation(getConfig() != null ? getConfig().getId() : 0, FileRequest.class, 0, 0, Calendar.getInstance(), mutationAggregation.getFirstMutation().isRetry(), jsonObject, null);

            mutation.setParent(mutationAggregation);
            mutations.add(mutation);
        }
        return mutations;
    }

    /**
     * Finishes without parsing or recording an error; used for aggregation type 4 and before the
     * 404 not-found error.
     */
    protected void skip(BatchingResolver mSession, MutationAggregation mutationAggregation){
        markFinished();
    }

    /**
     * Connection errors are logged and recorded but not reported here; the 504 branch reports
     * before calling this.
     */
    protected void onConnectionError(IOException exception) {
        LogUtils.logErrorWithCause(TAG, "ConnectionError", exception);
        state = 4;
        errorType = 2;
        this.exception = exception;

    }
    /**
     * Used for 4xx responses; recorded as error type 5 and reported.
     */
    protected void onServerError(HttpException sException) {
        LogUtils.logErrorWithCause(TAG, "ServerError", sException);
        state = 4;
        errorType = 5;
        exception = sException;
        reportError(sException);

    }
    /**
     * Used for 5xx other than 504 and for unexpected codes; recorded as error type 1 and reported.
     */
    protected void onServerException(Exception sException) {
        LogUtils.logErrorWithCause(TAG, "ServerError", sException);
        state = 4;
        errorType = 1;
        exception = sException;
        reportError(sException);

    }

    /**
     * Sends the user, method and URL, result code and last mutation as context before the
     * exception, only when shouldReport allows it.
     */
    protected void reportError(Exception e) {

        boolean shouldReport = shouldReport(getConfig(), mutationAggregation, null, httpResultCode);

        if (shouldReport){
            Crashlytics.setString("user", getConfig() != null ? getConfig().getUsername() : null);
            Crashlytics.setString("http_url", HttpWrapper.methodName(mutationAggregation.getAggregationType()) + ": " + httpUrl);
            Crashlytics.log("mHttpResultCode: " + httpResultCode);
            Crashlytics.log("mMutationAggregation.getNewestMutation(): " + mutationAggregation.getLastMutation());

            Crashlytics.logException(e);
        }
    }

    /**
     * Ignores its arguments: reporting depends only on the development and test flags.
     */
    public boolean shouldReport(SyncSource config, MutationAggregation mutationAggregation, String httpUrl, int httpResultCode) {
        return !OrmSyncConfig.isDevelopment() && !OrmSyncConfig.isTest();
    }

    /**
     * Only logged and recorded as error type 4; it is not reported.
     */
    protected void handleNotFoundError() {
        LogUtils.logError(TAG, "404 error");
        state = 4;
        errorType = 4;
        exception = new HttpException("Response 404: Object not found");
    }

    /**
     * Logs only the message when the exception has an empty stack trace, otherwise logs it with
     * its cause. Any RuntimeException while logging or reporting is swallowed, so if logging
     * throws first the state and exception are left unchanged.
     */
    public void onClientError(Exception e) {
        try {
            if (e != null && e.getStackTrace() != null && e.getStackTrace().length == 0 && e.getMessage() != null) {
                LogUtils.logError(TAG, "ClientProcessingError: " + e.getMessage());
            } else {
                LogUtils.logErrorWithCause(TAG, "ClientProcessingError", e);
            }

            state = 4;
            errorType = 3;
            exception = e;
            reportError(e);
        } catch (RuntimeException re) {
            // failures while logging or reporting are ignored
        }
    }

    public int getState() {
        return state;
    }

    public int getErrorType() {
        return errorType;
    }

    public Exception getException() {
        return exception;
    }

    /**
     * Returns true only in state 4 with error type 2, which covers 504 responses and failures
     * while reading or closing the body.
     */
    public boolean isConnectionError() {
        boolean connectionError = false;
        if (getState() == 4 && getErrorType() != 4) {
            if (getErrorType() == 2) {
                connectionError = true;
            } else if (getErrorType() != 3 && getErrorType() != 1 && getErrorType() == 5) {
                // client, exception and server errors are not connection errors
            }
        }
        return connectionError;
    }

    /**
     * Entity of the last handled response; loadResponse has already tried to close its content
     * stream.
     */
    public HttpEntity getResponse() {
        return mResponse;
    }

    public int getResponseCode() {
        return httpResultCode;
    }

    /**
     * Set only for 4xx and 5xx codes other than 404, 418 and 504, once the body was read.
     */
    public String getResultSource() {
        return mResultSource;
    }
}
