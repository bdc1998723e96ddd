/*
 * Groups pending mutation rows for one object into a single batch built around a source mutation.
 * With a DAO, the constructor queries matching rows, trims them through filterBatch and, for
 * creates, a 100-row window, then derives a numeric aggregation type; without a DAO the batch is
 * just the source. Both constructors reject methods outside 1 to 5 and throw if the source row is
 * not in the final batch. Accessors read the group's ends: the first row for id and old values,
 * the last row for new values.
 */
package me.nortavel.ormsync.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import me.nortavel.ormprovider.query.Dao;
import me.nortavel.ormprovider.util.LogUtils;
import me.nortavel.ormsync.entity.MetaEntity;

public class MutationAggregation implements SyncIdentifiable {

    private static final String TAG = MutationAggregation.class.getName();
    /**
     * The mutation this group was built from; filtering decides around it, and both constructors
     * require it to end up in mutations.
     */
    private final Mutation mutation;
    /**
     * In the DAO constructor these keep the query order, execute_after then _id, so index 0 is the
     * earliest due row.
     */
    private List<Mutation> mutations;
    private int aggregationType = 0;
    /**
     * The constructors never set this, so it reads 0 until setBatchCount is called.
     */
    private int batchCount;

    public MutationAggregation(Dao<Mutation> dao, Mutation mutation) {
        this.mutation = mutation;
        if(this.mutation.getHttpMethod() < 1 || this.mutation.getHttpMethod() > 5) {
            throw new RuntimeException(String.format("invalid http method %d for mutation %s", this.mutation.getHttpMethod(), mutation.toString()));
        }
        // Method 1 groups with other method 1 rows, capped at 100 consecutive rows in query order
        // that reach at least to the source row; any
        // other method groups rows of methods 2, 3 and 4 and derives the type from their values.
        if(this.mutation.getHttpMethod() == 1) {
            mutations = loadCreateMutations(dao, mutation);
            if(mutations.size() > 100) {
                // Keeps the 100 rows ending at the source, or the first 100 if it sits early.
                // Example: 250 rows with the source at index 179 gives end 180 and rows 80 to 179;
                // a source at index 30 gives end 100 and rows 0 to 99.
                int end = Math.max(100, mutations.indexOf(this.mutation) + 1);
                // subList returns a view backed by the full query result, not a copy.
                mutations = mutations.subList(end - 100, end);
            }
            aggregationType = 1;
        } else {
            mutations = loadUpdateMutations(dao, mutation);
            aggregationType = computeAggregationType();
        }
        // filterBatch keeps a retry source only if it falls inside the leading run, so the batch
        // is dumped to the log before failing.
        if(!mutations.contains(this.mutation)) {
            LogUtils.logInfo(TAG, "mMutation display:");
            LogUtils.logInfo(TAG, this.mutation.toString());
            LogUtils.logInfo(TAG, "mPendingMutations list display START");
            for(Mutation m : mutations) {
                LogUtils.logInfo(TAG, m.toString());
            }
            LogUtils.logInfo(TAG, "mPendingMutations list display END");
            throw new RuntimeException("invalid mutationsbatchgeneration: the id on which this MutationAggregation was generated is not present in mPendingMutations");
        }
    }

    /**
     * Builds a one-row group without querying, with the same method check and type rules as the
     * DAO constructor.
     */
    public MutationAggregation(Mutation mutation) {
        this.mutation = mutation;
        if(this.mutation.getHttpMethod() < 1 || this.mutation.getHttpMethod() > 5) {
            throw new RuntimeException(String.format("invalid http method %d for mutation %s", this.mutation.getHttpMethod(), mutation.toString()));
        }
        if(this.mutation.getHttpMethod() == 1) {
            mutations = singletonList(this.mutation);
            if(mutations.size() > 100) {
                mutations = mutations.subList(0, 100);
            }
            aggregationType = 1;
        } else {
            mutations = singletonList(this.mutation);
            aggregationType = computeAggregationType();
        }
        if(!mutations.contains(this.mutation)) {
            LogUtils.logInfo(TAG, "mMutation display:");
            LogUtils.logInfo(TAG, this.mutation.toString());
            LogUtils.logInfo(TAG, "mPendingMutations list display START");
            for(Mutation m : mutations) {
                LogUtils.logInfo(TAG, m.toString());
            }
            LogUtils.logInfo(TAG, "mPendingMutations list display END");
            throw new RuntimeException("invalid mutationsbatchgeneration: the id on which this MutationAggregation was generated is not present in mPendingMutations");
        }
    }

    private List<Mutation> loadUpdateMutations(Dao<Mutation> dao, Mutation mutation) {
        return filterBatch(queryMutations(dao, mutation,
                2,
                3,
                4));
    }

    private List<Mutation> loadCreateMutations(Dao<Mutation> dao, Mutation mutation) {
        return filterBatch(queryMutations(dao, mutation,
                1));
    }

    /**
     * Returns a new mutable ArrayList holding this instance's source mutation.
     */
    private List<Mutation> singletonList(Mutation mutation) {
        List<Mutation> list = new ArrayList<Mutation>();
        list.add(this.mutation);
        return list;
    }

    /**
     * Selects rows for the same object, class, request values, via, user and cascade flag whose
     * http_method is among values, with ended_at compared to null and execute_after no later than
     * the current GMT time, so rows scheduled for the future are left out.
     */
    private List<Mutation> queryMutations(Dao<Mutation> dao, Mutation mutation, Object... values) {
        return dao.select(
                "o_object_id = ? AND ended_at = ? AND http_method IN ? AND request_values = ? AND execute_after <= ? AND o_object_class_name = ? AND via_id = ? AND user_id = ? AND cascade_get = ?",
                mutation.getOObjectId(),
                null,
                Arrays.asList(values),
                mutation.getRequestValues(),
                Calendar.getInstance(TimeZone.getTimeZone("GMT")),
                mutation.getOObjectClassName(),
                mutation.getViaId(),
                mutation.getUserId(),
                mutation.isCascade())
                .orderBy("execute_after, _id ASC")
                .getAll();
    }

    /**
     * Keeps the leading run of rows sharing the first row's retry flag and not one-for-one,
     * stopping at the first row that breaks it; a non-retry source outside that run replaces it,
     * and a one-for-one source is always alone. Example: rows retry, retry, plain with a plain
     * source at index 2 give a run of two retries, which the source then replaces.
     */
    private List<Mutation> filterBatch(List<Mutation> batch) {
        boolean firstIsRetry = false;
        List<Mutation> result = new ArrayList<Mutation>();
        if(!mutation.isOneForOne()) {
            // An empty query result leaves firstIsRetry false and the run empty, so a non-retry
            // source becomes the only row.
            if(batch.size() > 0 && batch.get(0).isRetry()) {
                firstIsRetry = true;
            }
            for(Mutation m : batch) {
                if(m.isRetry() == firstIsRetry && !m.isOneForOne()) {
                    result.add(m);
                } else {
                    break;
                }
            }
            if(!mutation.isRetry() && !result.contains(mutation)) {
                result.clear();
                result.add(mutation);
            }
            return result;
        } else {
            result.add(mutation);
        }
        return result;
    }

    /**
     * No old values on the first (oldest) and no new values on the last (newest) gives 5; only old
     * values missing gives 2; only new values missing gives 4; both present gives 3.
     */
    private int computeAggregationType() {
        // Runs before the membership check, so an empty list throws from get(0) here instead.
        return getFirstMutation().getOldValues() == null && getLastMutation().getNewValues() == null ? 5 :
                getFirstMutation().getOldValues() == null ? 2 :
                        getLastMutation().getNewValues() == null ? 4 : 3;
    }

    /**
     * Gets the last mutation of those that are combined in this MutationAggregation.
     */
    public Mutation getLastMutation() {
        return mutations.get(mutations.size() - 1);
    }

    public Mutation getFirstMutation() {
        return mutations.get(0);
    }

    public List<Mutation> getMutations() {
        return mutations;
    }

    public int getAggregationType() {
        return aggregationType;
    }

    public void setAggregationType(int type) {
        aggregationType = type;
    }

    public long getObjectId() {
        // Taken from the oldest row; in the DAO constructor every row matched the source's object
        // id.
        return getFirstMutation().getOObjectId();
    }

    public Class<? extends OrmObject> getObjectClass() {
        return mutation.getObjectClass();
    }

    /**
     * The state before the group: the oldest mutation's old values.
     */
    public String getLastResourceName() {
        return getFirstMutation().getOldValues();
    }

    /**
     * The state after the group: the newest mutation's new values.
     */
    public String getFirstResourceName() {
        return getLastMutation().getNewValues();
    }

    public MetaEntity getSyncType() {
        return MetaEntity.forClass(getObjectClass());
    }

    public void setBatchCount(int batchCount) {
        this.batchCount = batchCount;
    }

    public int getBatchCount() {
        return batchCount;
    }

    @Override
    public long getId() {
        return getFirstMutation().getId();
    }
}
