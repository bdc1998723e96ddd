/*
 * Persisted record of one client-side change to sync: the user, the target object given by class
 * name, server id and local id, JSON snapshots of the object before and after the change, and the
 * request body. It also holds the retry and timing bookkeeping, the end state and any error
 * details. A change is recorded by building the mutation from the object's old state and then
 * passing the new state to updateNewValues, which derives the HTTP method from which snapshots
 * exist. Cascade links record the previous mutation of an aggregation as parent and the chain's
 * first mutation as grandparent. equals and hashCode cover the same scalar fields and skip the
 * relation fields.
 */
package me.nortavel.ormsync.model;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Table;
import me.nortavel.ormprovider.model.Persistable;
import me.nortavel.ormsync.ResourceIds;
import me.nortavel.ormsync.entity.MetaEntity;
import me.nortavel.ormsync.json2.JsonMapper;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "client_mutations")
public class Mutation implements Persistable, SyncIdentifiable {

    @Column(name = "_id", primaryKeyAutoIncrement = true)
    private long mId;

    @Column(name = "user_id")
    private long mUserId;

    @Column(name = "o_object_class_name")
    private String mOObjectClassName;

    @Column(name = "o_object_id")
    private long mOObjectId;

    @Column(name = "o_local_object_id")
    private long mLocalOObjectId;

    /**
     * Parent and children share the "parent" relation: the children list is the set of mutations
     * whose parent column points at this one.
     */
    @Column(name = "parent_cascade_mutation_id", relation = "parent")
    private Mutation mParentCascadeMutation;

    @Column(relation = "parent")
    private List<Mutation> mChildrenCascadeMutations;

    /**
     * The grandparent is the first mutation of a cascade chain, not the parent's parent (see
     * setParent).
     */
    @Column(name = "grand_parent_cascade_mutation_id", relation = "grand_parent")
    private Mutation mGrandParentCascadeMutation;

    @Column(relation = "grand_parent")
    private List<Mutation> mGrandChildrenCascadeMutations;

    /**
     * Set to 1 by the explicit constructor, or to 0, 2, 3, 4 or 5 by computeHttpMethod, depending
     * on which value snapshots exist.
     */
    @Column(name = "http_method")
    private int mHttpMethod;

    @Column(name = "old_values")
    private String mOldValues;

    @Column(name = "new_values")
    private String mNewValues;

    @Column(name = "request_values")
    private String mRequestValues;

    @Column(name = "local_id_fields")
    private String mLocalIdFields;

    @Column(name = "created_at")
    private Calendar mCreatedAt;

    @Column(name = "last_tried_at")
    private Calendar mLastTriedAt;

    @Column(name = "busy_from")
    private Calendar mBusyFrom;

    @Column(name = "ended_at")
    private Calendar mEndedAt;

    /**
     * Read by getEndStateName as 0 to 4; any other value is shown as invalid.
     */
    @Column(name = "endstate")
    private int mEndState;

    @Column(name = "tries")
    private int mTries;

    @Column(name = "retry")
    private boolean mRetry;

    @Column(name = "one_for_one")
    private boolean mOneForOne;

    @Column(name = "cascade_get")
    private boolean mCascade;

    /**
     * Has no column, so a loaded mutation starts with null here and getObjectClass rebuilds it
     * from mOObjectClassName.
     */
    private Class<? extends OrmObject> objectClass;

    @Column(name = "error")
    private String mError;

    // error type
    @Column(name = "error_type")
    private int mErrorType;

    @Column(name = "error_source")
    private String mErrorHtmlSource;

    @Column(name = "error_code")
    private int mErrorHtmlCode;

    @Column(name = "execute_after")
    private Calendar mExecuteAfter;

    @Column(name = "via_id")
    private String mViaId;

    /**
     * Private, so it can only be called from inside this class or through reflection; it leaves
     * every field unset, including mCreatedAt.
     */
    private Mutation() {
    }

    /**
     * Builds a mutation from explicit ids and a request body rather than from object snapshots;
     * the HTTP method is fixed at 1 and no old or new values are set.
     */
    public Mutation(long userId, Class<? extends OrmObject> objectClass, long id, long localOId, Calendar executeAfter, boolean retry, JSONObject postData, String viaId) {

        mUserId = userId;
        setOObjectId(id);
        mLocalOObjectId = localOId;
        this.objectClass = objectClass;
        mOObjectClassName = this.objectClass.getName();
        mCreatedAt = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        mExecuteAfter = executeAfter;
        mRetry = retry;
        mHttpMethod = 1;

        if (postData != null) {
            mRequestValues = postData.toString();
        }

        this.mViaId = viaId;
    }

    /**
     * Stores the object's current state as the old snapshot; the HTTP method stays 0 until
     * updateNewValues runs. A null object leaves the target fields and old values unset, which
     * later reads as a create.
     */
    public <O extends OrmObject> Mutation(long userId, O oObject, boolean retry) {
        this.mUserId = userId;
        mCreatedAt = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        mExecuteAfter = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        mRetry = retry;

        if (oObject != null) {
            setObject(oObject);

            mOldValues = JsonMapper.serialize(oObject).toString();
        }
    }

    /**
     * Call after construction with the changed object. A null argument leaves mNewValues as it
     * was, but the HTTP method is still recomputed. For example, constructed with null and then
     * given an object, this yields 2; constructed with an object and then given null, it yields 4.
     */
    public <O extends OrmObject> void updateNewValues(O ormObject) {
        if (ormObject != null) {
            setObject(ormObject);

            mNewValues = JsonMapper.serialize(ormObject).toString();
        }

        computeHttpMethod();
    }

    public void setNewValues(String newValues) {
        mNewValues = newValues;
    }

    /**
     * Also records the runtime class name, because that name is what getObjectClass reloads from
     * once the mutation comes back from storage.
     */
    private void setObject(OrmObject ormObject) {
        setOObjectId(ormObject.getId());
        mLocalOObjectId = ormObject.getLocalId();

        //noinspection unchecked
        objectClass = (Class<? extends OrmObject>) ormObject.getClass();
        mOObjectClassName = objectClass.getName();
    }

    /**
     * Every combination of null and non-null snapshots is covered below, so the reset to 0 is
     * always overwritten: no old and a new gives 2, both give 3, an old and no new gives 4, and
     * neither gives 5.
     */
    public void computeHttpMethod() {
        mHttpMethod = 0;
        if (mOldValues == null && mNewValues != null) {
            mHttpMethod = 2;
        } else if (mOldValues != null && mNewValues == null) {
            mHttpMethod = 4;
        } else if (mOldValues != null && mNewValues != null) {
            mHttpMethod = 3;
        } else if (mOldValues == null && mNewValues == null) {
            mHttpMethod = 5;
        }
    }

    @Override
    public long getId() {
        return mId;
    }

    public Mutation getParentCascadeMutation() {
        return mParentCascadeMutation;
    }

    public List<Mutation> getChildrenCascadeMutations() {
        return mChildrenCascadeMutations;
    }

    public long getOObjectId() {
        return mOObjectId;
    }

    /**
     * Writes the server id into both JSON snapshots, under the key returned by getShadowTable for
     * the target class, replacing any earlier value. Snapshots that are null stay null, and
     * malformed JSON is rethrown unchecked.
     */
    public void setIdInValues(long setServerId) {
        try {
            MetaEntity metaEntity = MetaEntity.forClass(getObjectClass());
            String shadowColumn = metaEntity.getShadowTable();
            if (mNewValues != null) {
                JSONObject jsonObject = new JSONObject(mNewValues);
                if (jsonObject.has(shadowColumn)) {
                    jsonObject.remove(shadowColumn);
                }
                jsonObject.put(shadowColumn, setServerId);

                mNewValues = jsonObject.toString();
            }
            if (mOldValues != null) {
                JSONObject jsonObject = new JSONObject(mOldValues);
                if (jsonObject.has(shadowColumn)) {
                    jsonObject.remove(shadowColumn);
                }
                jsonObject.put(shadowColumn, setServerId);

                mOldValues = jsonObject.toString();
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds a one-line log description. Optional parts appear only when set: counts above 0, and
     * strings and relations that aren't null. Timestamps use an ISO-like pattern in GMT, so the
     * offset prints as +0000.
     */
    @Override
    public String toString() {
        StringBuilder logMessage = new StringBuilder();
        logMessage.append("id = ");
        logMessage.append(mId);
        logMessage.append(" on object ");
        logMessage.append(getObjectClass() != null ? getObjectClass().getSimpleName() : "");
        logMessage.append(" with id ");
        logMessage.append(mOObjectId);
        logMessage.append(" with endstate ");
        logMessage.append(getEndStateName());
        logMessage.append(" created by user ");
        logMessage.append(mUserId);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        logMessage.append(" - mCreatedTriedAt: ");
        // mCreatedAt is formatted without a null check; both public constructors set it.
        logMessage.append(sdf.format(mCreatedAt.getTime()));
        if (mLastTriedAt != null) {
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            logMessage.append(" - mLastTriedAt: ");
            logMessage.append(sdf.format(mLastTriedAt.getTime()));
        }

        if (mParentCascadeMutation != null) {
            logMessage.append(" - mParentCascadeMutation: ");
            logMessage.append(mParentCascadeMutation.getId());
        }

        if (mOldValues != null) {
            logMessage.append(" - mOldValues: ");
            logMessage.append(mOldValues);
        }
        if (mNewValues != null) {
            logMessage.append(" - mNewValues: ");
            logMessage.append(mNewValues);
        }
        if (mViaId != null) {
            logMessage.append(" - mViaId: ");
            logMessage.append(mViaId);
        }
        if (mLocalIdFields != null) {
            logMessage.append(" - mLocalIdFields: ");
            logMessage.append(mLocalIdFields);
        }
        if (mTries > 0) {
            logMessage.append(" - mTries: ");
            logMessage.append(mTries);
        }
        if (mError != null) {
            logMessage.append(" - mError: ");
            logMessage.append(mError);
        }
        if (mErrorHtmlSource != null) {
            logMessage.append(" - mErrorHtmlSource: ");
            logMessage.append(mErrorHtmlSource);
        }
        if (mErrorHtmlCode > 0) {
            logMessage.append(" - mErrorHtmlCode: ");
            logMessage.append(mErrorHtmlCode);
        }
        if (mErrorType > 0) {
            logMessage.append(" - mErrorType: ");
            logMessage.append(getErrorTypeName());
        }

        return logMessage.toString();
    }

    /**
     * Loads the class from the stored name on first use and caches it. It returns null when no
     * name is stored, and throws unchecked when the name can't be loaded.
     */
    public Class<? extends OrmObject> getObjectClass() {
        if (objectClass == null && getOObjectClassName() != null) {
            try {
                //noinspection unchecked
                objectClass = (Class<? extends OrmObject>) Class.forName(getOObjectClassName());
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
        return objectClass;
    }

    public int getHttpMethod() {
        return mHttpMethod;
    }

    public boolean isRetry() {
        return mRetry;
    }

    public String getOldValues() {
        return mOldValues;
    }

    public String getNewValues() {
        return mNewValues;
    }

    public String getRequestValues() {
        return mRequestValues;
    }

    /**
     * Passing null clears the stored request body.
     */
    public void setRequestValues(JSONObject requestValues) {
        if (requestValues != null)
            mRequestValues = requestValues.toString();
        else mRequestValues = null;
    }

    /**
     * Only the end timestamp decides "ended"; mEndState is not consulted.
     */
    public boolean isEnded() {
        return mEndedAt != null;
    }

    public int getEndState() {
        return mEndState;
    }

    public String getError() {
        return mError;
    }

    /**
     * The new parent is the aggregation's last mutation. Its grandparent, or the parent itself
     * when it has none, becomes this mutation's grandparent, so the grandparent is always the
     * chain's first mutation. For example, with A first, B gets parent A and grandparent A, and C
     * gets parent B and grandparent A.
     */
    public void setParent(MutationAggregation aggregation) {
        mParentCascadeMutation = aggregation.getLastMutation();
        // Throws if the aggregation has no last mutation, because the parent is dereferenced.
        mGrandParentCascadeMutation = mParentCascadeMutation.getGrandParentCascadeMutation() != null ? mParentCascadeMutation.getGrandParentCascadeMutation() : mParentCascadeMutation;
    }

    public void setBusyFrom(Calendar busyFrom) {
        mBusyFrom = busyFrom;
    }

    public void setLastTriedAt(Calendar lastTriedAt) {
        mLastTriedAt = lastTriedAt;
    }

    public void setEndedAt(Calendar endedAt) {
        this.mEndedAt = endedAt;
    }

    public void incrementTries() {
        mTries++;
    }

    public void setEndState(int endState) {
        mEndState = endState;
    }

    public void setError(String error) {
        mError = error;
    }

    public void setErrorHtmlSource(String errorHtmlSource) {
        mErrorHtmlSource = errorHtmlSource;
    }

    public int getErrorHtmlCode() {
        return mErrorHtmlCode;
    }

    public void setErrorHtmlCode(int errorHtmlCode) {
        mErrorHtmlCode = errorHtmlCode;
    }

    public int getErrorType() {
        return mErrorType;
    }

    public void setErrorType(int errorType) {
        mErrorType = errorType;
    }

    public String getOObjectClassName() {
        return mOObjectClassName;
    }

    public void setOObjectId(long oId) {
        mOObjectId = oId;
    }

    /**
     * Checks run in order, and the first match wins. 401, 403 and 404 get fixed texts. After
     * those, error type 2 takes priority over the code ranges, so a 400 with type 2 reads as a
     * connection error. 5xx codes and 301 to 499 then get the code and the error text appended.
     * Anything else, including 0 and 300, falls to the generic message, for example "...: 0 -
     * null" when no code or error is set.
     */
    public String getErrorMessage(Context context) {
        if (getErrorHtmlCode() == 401) {
            return context.getString(ResourceIds.connection_unauthorized);
        }
        if (getErrorHtmlCode() == 403) {
            return context.getString(ResourceIds.connection_forbidden);
        }
        if (getErrorHtmlCode() == 404) {
            return context.getString(ResourceIds.connection_not_found);
        }
        if (getErrorType() == 2) {
            return context.getString(ResourceIds.connection_error);
        }
        if (getErrorHtmlCode() >= 500 && getErrorHtmlCode() <= 599) {
            return context.getString(ResourceIds.connection_technical_server_error) + ": " + getErrorHtmlCode() + " - " + getError();
        }
        if (getErrorHtmlCode() > 300 && getErrorHtmlCode() <= 499) {
            return context.getString(ResourceIds.connection_technical_client_error) + ": " + getErrorHtmlCode() + " - " + getError();
        }
        return context.getString(ResourceIds.connection_technical_error) + ": " + getErrorHtmlCode() + " - " + getError();
    }

    /**
     * Maps the stored end state to a log label for toString.
     */
    private String getEndStateName() {
        String endStateName;
        switch (mEndState) {
            case 0:
                endStateName = "unitialized";
                break;
            case 1:
                endStateName = "ititalized";
                break;
            case 2:
                endStateName = "busy";
                break;
            case 3:
                endStateName = "success";
                break;
            case 4:
                endStateName = "failed";
                break;
            default:
                endStateName = "no valid state";
                break;
        }
        return endStateName;
    }

    /**
     * Maps the stored error type to a log label; toString calls it only when the type is above 0.
     */
    private String getErrorTypeName() {
        String errorTypeName;
        switch (mErrorType) {
            case 0:
                errorTypeName = "none";
                break;
            case 1:
                errorTypeName = "server";
                break;
            case 2:
                errorTypeName = "connection";
                break;
            case 3:
                errorTypeName = "client processing";
                break;
            case 4:
                errorTypeName = "404";
                break;
            case 5:
                errorTypeName = "client";
                break;
            default:
                errorTypeName = "no valid state";
                break;
        }
        return errorTypeName;
    }

    public String getViaId() {
        return mViaId;
    }

    public boolean isOneForOne() {
        return mOneForOne;
    }

    public boolean isCascade() {
        return mCascade;
    }

    public void setCascade(boolean cascade) {
        this.mCascade = cascade;
    }

    public String getLocalIdFields() {
        return mLocalIdFields;
    }

    public void setLocalIdFields(String mLocalIdFields) {
        this.mLocalIdFields = mLocalIdFields;
    }

    public long getUserId() {
        return mUserId;
    }

    public Mutation getGrandParentCascadeMutation() {
        return mGrandParentCascadeMutation;
    }

    public List<Mutation> getGrandChildrenCascadeMutations() {
        return mGrandChildrenCascadeMutations;
    }

    /**
     * Compares every scalar and timestamp field and the resolved class, but not the parent,
     * grandparent or child relations, so comparing two mutations never walks the cascade graph.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Mutation)) return false;

        Mutation mutation = (Mutation) o;

        if (mCascade != mutation.mCascade) return false;
        if (mEndState != mutation.mEndState) return false;
        if (mErrorHtmlCode != mutation.mErrorHtmlCode) return false;
        if (mErrorType != mutation.mErrorType) return false;
        if (mHttpMethod != mutation.mHttpMethod) return false;
        if (mId != mutation.mId) return false;
        if (mLocalOObjectId != mutation.mLocalOObjectId) return false;
        if (mOObjectId != mutation.mOObjectId) return false;
        if (mOneForOne != mutation.mOneForOne) return false;
        if (mRetry != mutation.mRetry) return false;
        if (mTries != mutation.mTries) return false;
        if (mUserId != mutation.mUserId) return false;
        if (mBusyFrom != null ? !mBusyFrom.equals(mutation.mBusyFrom) : mutation.mBusyFrom != null)
            return false;
        if (mCreatedAt != null ? !mCreatedAt.equals(mutation.mCreatedAt) : mutation.mCreatedAt != null)
            return false;
        if (mEndedAt != null ? !mEndedAt.equals(mutation.mEndedAt) : mutation.mEndedAt != null)
            return false;
        if (mError != null ? !mError.equals(mutation.mError) : mutation.mError != null) return false;
        if (mErrorHtmlSource != null ? !mErrorHtmlSource.equals(mutation.mErrorHtmlSource) : mutation.mErrorHtmlSource != null)
            return false;
        if (mExecuteAfter != null ? !mExecuteAfter.equals(mutation.mExecuteAfter) : mutation.mExecuteAfter != null)
            return false;
        if (mLastTriedAt != null ? !mLastTriedAt.equals(mutation.mLastTriedAt) : mutation.mLastTriedAt != null)
            return false;
        if (mLocalIdFields != null ? !mLocalIdFields.equals(mutation.mLocalIdFields) : mutation.mLocalIdFields != null)
            return false;
        if (mNewValues != null ? !mNewValues.equals(mutation.mNewValues) : mutation.mNewValues != null)
            return false;
        // Calls getObjectClass on both sides, so an unloadable class name makes equals throw
        // instead of returning false.
        if (getObjectClass() != null ? !getObjectClass().equals(mutation.getObjectClass()) : mutation.getObjectClass() != null)
            return false;
        if (mOObjectClassName != null ? !mOObjectClassName.equals(mutation.mOObjectClassName) : mutation.mOObjectClassName != null)
            return false;
        if (mOldValues != null ? !mOldValues.equals(mutation.mOldValues) : mutation.mOldValues != null)
            return false;
        if (mRequestValues != null ? !mRequestValues.equals(mutation.mRequestValues) : mutation.mRequestValues != null)
            return false;
        if (mViaId != null ? !mViaId.equals(mutation.mViaId) : mutation.mViaId != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result1 = (int) (mId ^ (mId >>> 32));
        result1 = 31 * result1 + (int) (mOObjectId ^ (mOObjectId >>> 32));
        result1 = 31 * result1 + (int) (mLocalOObjectId ^ (mLocalOObjectId >>> 32));
        result1 = 31 * result1 + (mOObjectClassName != null ? mOObjectClassName.hashCode() : 0);
        result1 = 31 * result1 + (mOldValues != null ? mOldValues.hashCode() : 0);
        result1 = 31 * result1 + (mNewValues != null ? mNewValues.hashCode() : 0);
        result1 = 31 * result1 + (mCreatedAt != null ? mCreatedAt.hashCode() : 0);
        result1 = 31 * result1 + (mLocalIdFields != null ? mLocalIdFields.hashCode() : 0);
        result1 = 31 * result1 + (mBusyFrom != null ? mBusyFrom.hashCode() : 0);
        result1 = 31 * result1 + (mLastTriedAt != null ? mLastTriedAt.hashCode() : 0);
        result1 = 31 * result1 + (mEndedAt != null ? mEndedAt.hashCode() : 0);
        result1 = 31 * result1 + mEndState;
        result1 = 31 * result1 + mTries;
        result1 = 31 * result1 + (mRetry ? 1 : 0);
        result1 = 31 * result1 + (mOneForOne ? 1 : 0);
        result1 = 31 * result1 + (mCascade ? 1 : 0);
        result1 = 31 * result1 + (getObjectClass() != null ? getObjectClass().hashCode() : 0);
        result1 = 31 * result1 + (mError != null ? mError.hashCode() : 0);
        result1 = 31 * result1 + mErrorType;
        result1 = 31 * result1 + (mErrorHtmlSource != null ? mErrorHtmlSource.hashCode() : 0);
        result1 = 31 * result1 + mErrorHtmlCode;
        result1 = 31 * result1 + (mExecuteAfter != null ? mExecuteAfter.hashCode() : 0);
        result1 = 31 * result1 + (mRequestValues != null ? mRequestValues.hashCode() : 0);
        result1 = 31 * result1 + mHttpMethod;
        result1 = 31 * result1 + (mViaId != null ? mViaId.hashCode() : 0);
        result1 = 31 * result1 + (int) (mUserId ^ (mUserId >>> 32));
        return result1;
    }
}
