/*
 * Stores one time range row that belongs to a Subscription, is synced with it and is parceled
 * inside its parent's list. Only the OrmObject base state and the two times go into a parcel; the
 * parent link does not.
 */
package nl.selvoto.travelguide.model;

import android.os.Parcel;
import android.os.Parcelable;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Table;
import me.nortavel.ormsync.annotation.SyncedField;
import me.nortavel.ormsync.annotation.SyncedModel;
import me.nortavel.ormsync.model.OrmObject;

/**
 * A time of day in which a subscription notifies; start and end are minutes since midnight.
 */
@SyncedModel
@Table(name = "subscription_time_ranges")
public class SubscriptionTimeRange extends OrmObject implements Parcelable {

    public static final Creator<SubscriptionTimeRange> CREATOR = new SubscriptionTimeRangeCreator();

    @Column
    @SyncedField
    private long mStartTime;

    @Column
    @SyncedField
    private long mEndTime;

    /**
     * the parent subscription
     */
    @Column(relationName = "relation_name_subscription")
    @SyncedField
    private Subscription mSubscription;

    public SubscriptionTimeRange() {
        super();
    }

    /**
     * Reads the base state, then start and end, in writeToParcel order; mSubscription stays null
     * on the copy, so reach the parent through the list that holds the range.
     */
    SubscriptionTimeRange(Parcel in) {
        super(in);
        this.mStartTime = in.readLong();
        this.mEndTime = in.readLong();
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must write the same three parts in the same order as the Parcel constructor reads them.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.mStartTime);
        dest.writeLong(this.mEndTime);
    }
}
