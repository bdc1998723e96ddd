package me.nortavel.ormsync.util;

import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import me.nortavel.ormprovider.query.Dao;
import me.nortavel.ormprovider.util.LogUtils;
import me.nortavel.ormprovider.util.RelationTree;
import me.nortavel.ormsync.OrmApplication;
import me.nortavel.ormsync.OrmSyncService;
import me.nortavel.ormsync.controller.SyncTask;
import me.nortavel.ormsync.controller.TaskQueue;
import me.nortavel.ormsync.entity.MetaEntity;
import me.nortavel.ormsync.entity.SyncField;
import me.nortavel.ormsync.model.Mutation;
import me.nortavel.ormsync.model.OrmObject;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncManager {
    public static boolean enabled = true;
    private static final String TAG = SyncManager.class.getSimpleName();

    private static Class<? extends OrmSyncService> serviceClass;

    /**
     * Starts the application's sync service with the sync action.
     */
    public static void startSync(Context context) {
        // The service class is looked up once and cached for all later calls.
        if (serviceClass == null) {
            serviceClass = OrmSyncService.getSyncServiceClass(context);
        }
        startService(context, serviceClass);
    }

    private static void startService(Context context, Class<? extends OrmSyncService> serviceClass) {
        context.startService(new Intent("android.intent.action.SYNC", null, context, serviceClass));
    }

    /**
     * Builds a mutation for the given objects and stores it.
     *
     * @param context     the context, for example an Activity or Fragment
     * @param dao         the dao of the object's class, may be null
     * @param batchId     the mutation batch to use
     * @param oldObject   the old state of the object
     * @param newObject   the new state of the object
     * @param cascadeSync the cascade flag stored in the mutation
     * @return the saved mutation
     */
    public static <O extends OrmObject> Mutation saveMutation(Context context, Dao<O> dao, long batchId, O oldObject, O newObject, boolean cascadeSync) {
        Dao<Mutation> mutationDao = new Dao<>(context, Mutation.class);

        Mutation mutation = buildMutation(context, dao, batchId, oldObject, newObject, cascadeSync);
        // The mutation is built fully before insertion, and the inserted object is the one
        // returned.
        mutationDao.insert(mutation);

        return mutation;
    }

    /**
     * Creates a mutation without storing it.
     */
    public static <O extends OrmObject> Mutation newMutation(long entityId, long batchId, Class<O> objectClass, boolean cascadeSync, JSONObject requestValues, String oldValues) {
        // The fourth constructor argument is always 0 here, and the timestamp is the current
        // moment.
        return new Mutation(entityId, objectClass, batchId, 0L, Calendar.getInstance(), cascadeSync, requestValues, oldValues);
    }

    /**
     * Builds a mutation for the given objects without storing it. Relation fields whose parent
     * object is not synchronized yet are recorded in the mutation's local id fields.
     *
     * @param context     the context, for example an Activity or Fragment
     * @param dao         the dao of the object's class, may be null
     * @param batchId     the mutation batch to use
     * @param oldObject   the old state of the object
     * @param newObject   the new state of the object
     * @param cascadeSync the cascade flag stored in the mutation
     * @return the built mutation
     */
    public static <O extends OrmObject> Mutation buildMutation(Context context, Dao<O> dao, long batchId, O oldObject, O newObject, boolean cascadeSync) {
        Mutation mutation = new Mutation(batchId, oldObject, cascadeSync);

        // A null newObject is still passed here, but the relation scan below is skipped for it.
        mutation.updateNewValues(newObject);

        if (newObject != null) {
            if (dao == null) {
                // create a dao for the object's class when none was given
                dao = new Dao<>(context, (Class<O>) newObject.getClass());
            }

            // remember the dao's query so it can be restored afterwards
            RelationTree originalQuery = dao.getQuery();
            try {

            // The dao's where is cleared, then set to the relation column list for the lookup. The
            // saved query is applied again at the end.
            dao.setWhere("");

            MetaEntity meta = MetaEntity.forClass(newObject.getClass());

            // collect the columns of the relation fields
            StringBuilder fields = new StringBuilder();
            // Example: relation columns parent and owner give "parent,owner".
            for (SyncField sub : meta.getAllFields()) {
                if (sub.getMetaColumn().isRelation()) {
                    if (fields.length() > 0) {
                        fields.append(",");
                    }
                    fields.append(sub.getMetaColumn().getColumnName());
                }
            }

            O objectToOverride;
            // A positive local id is looked up by local_id; otherwise the object is found by id.
            if (newObject.getLocalId() > 0) {
                objectToOverride = dao
                        .setWhere(fields.toString())
                        .select("local_id = ?", new Object[]{newObject.getLocalId()})
                        .get();
            } else {
                objectToOverride = dao
                        .setWhere(fields.toString())
                        .findById(newObject.getId());
            }

            JSONArray localIdFields = new JSONArray();
            // register relation fields whose parent object is not synchronized yet
            for (SyncField sub : meta.getAllFields()) {
                if (sub.getMetaColumn().isRelation()) {
                    // Relation values are read from the reloaded object, not from newObject.
                    OrmObject updatePropertry = (OrmObject) sub.getMetaColumn().getValue(objectToOverride);
                    if (updatePropertry != null && !updatePropertry.isSynchronizedId()) {
                        // An unsynchronized parent with a negative local id throws. Zero and above
                        // are recorded.
                        if (!(updatePropertry.getLocalId() >= 0)) {
                            throw new IllegalArgumentException(String.format("when preparing an update request for object %s(id=%d, localId=%d), the parent field %s was not loaded", objectToOverride.getClass().getSimpleName(), objectToOverride.getId(), objectToOverride.getLocalId(), sub.getMetaColumn().getColumnName()));
                        }
                        localIdFields.put(sub.getMetaColumn().getFieldName());
                        LogUtils.logInfo(TAG, "a non-synchronized foreign key was registered for parent object " + sub.getMetaColumn().getFieldType().getSimpleName() + " on object " + objectToOverride.getClass().getSimpleName());
                    }
                }
            }

            // Local id fields are set only when at least one column qualifies. They are stored as
            // JSON array text, e.g. ["parent"].
            if (localIdFields.length() > 0) {
                mutation.setLocalIdFields(localIdFields.toString());
            }
            // This line is reached also when something above throws, so the dao never keeps
            // holding the relation-column query.
            } finally {
                dao.applyQuery(originalQuery); // restore query
            }
        }
        return mutation;
    }

    /**
     * Registers the task queue with the application and enqueues the given task.
     */
    public static void initSyncService(OrmApplication application, TaskQueue taskQueue, SyncTask initialTask) {
        // The queue is registered with the application before its first task is enqueued.
        application.setTaskQueue(taskQueue);
        taskQueue.enqueue(initialTask);
    }

}
