/*
 * Models one subscription row that is stored in the subscriptions table, synced with the server
 * and passed between Android components as a Parcelable. The annotations on each field decide its
 * column and its JSON key. The time ranges form a one-to-many relation whose relation name also
 * appears on SubscriptionTimeRange.mSubscription. writeToParcel and the Parcel constructor must
 * keep the same field order, and matches compares two subscriptions by their ids alone.
 */
package nl.selvoto.travelguide.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Table;
import me.nortavel.ormsync.annotation.SyncedField;
import me.nortavel.ormsync.annotation.SyncedModel;
import me.nortavel.ormsync.model.OrmObject;

/**
 * A favourite stop, or a route direction at a stop with its notification days and time ranges. A
 * null route id marks a starred stop. Synced as JSON at useradmin/user/subscriptions, wrapped in a
 * subscription root element.
 */
@SyncedModel(endpoint = "useradmin/user/subscriptions", relationField = "mSubscriptionTimeRanges", contentType = "application/json", rootElement = "subscription")
@Table(name = "subscriptions")
public class Subscription extends OrmObject implements Parcelable {

    /**
     * Android finds a Parcelable's creator through this public static field named CREATOR, and
     * TravelguideSyncUser passes it to readTypedList to rebuild its subscription list.
     */
    public static final Creator<Subscription> CREATOR = new SubscriptionCreator();

    @Column
    @SyncedField
    private String mStopId;

    @Column
    @SyncedField
    private String mRouteId;

    @Column
    @SyncedField
    private String mDirectionId;

    @Column
    @SyncedField
    private String mAgencyCode;

    @Column
    @SyncedField
    private boolean mEnabled;

    /**
     * Each weekday is its own stored, synced and parceled boolean, so all seven must stay in the
     * same order in writeToParcel and in the Parcel constructor.
     */
    @Column
    @SyncedField
    private boolean mMonday;

    @Column
    @SyncedField
    private boolean mTuesday;

    @Column
    @SyncedField
    private boolean mWednesday;

    @Column
    @SyncedField
    private boolean mThursday;

    @Column
    @SyncedField
    private boolean mFriday;

    @Column
    @SyncedField
    private boolean mSaturday;

    @Column
    @SyncedField
    private boolean mSunday;

    /**
     * The sync pattern is year-month-day, a literal T, then hours, minutes, seconds and
     * milliseconds, followed by a numeric zone offset such as +0100.
     */
    @Column
    @SyncedField(dateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSZ")
    private Calendar mCreatedAt;

    @Column
    @SyncedField(dateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSZ")
    private Calendar mUpdatedAt;

    /**
     * The SyncedModel relationField on the class names this field, and the same relation name sits
     * on SubscriptionTimeRange.mSubscription; on the wire the list is sent as time_ranges.
     */
    @Column(relationName = "relation_name_subscription")
    @SyncedField(name = "time_ranges")
    private List<SubscriptionTimeRange> mSubscriptionTimeRanges;

    /**
     * the user whose account holds this subscription
     */
    @Column
    @SyncedField
    private TravelguideSyncUser mSyncUser;

    public Subscription() {
        super();
    }

    /**
     * Reads in writeToParcel order. The dates and the user are not parceled.
     */
    Subscription(Parcel in) {
        // Reads the OrmObject base state first because writeToParcel writes it first; changing the
        // order on either side would misread every field after it.
        super(in);
        this.mStopId = in.readString();
        this.mRouteId = in.readString();
        this.mDirectionId = in.readString();
        this.mAgencyCode = in.readString();
        this.mEnabled = in.readByte() != 0;
        this.mMonday = in.readByte() != 0;
        this.mTuesday = in.readByte() != 0;
        this.mWednesday = in.readByte() != 0;
        this.mThursday = in.readByte() != 0;
        this.mFriday = in.readByte() != 0;
        this.mSaturday = in.readByte() != 0;
        this.mSunday = in.readByte() != 0;
        // A fresh list gives readTypedList a non-null target, so the unparceled copy holds its own
        // list rather than the sender's.
        this.mSubscriptionTimeRanges = new ArrayList<>();
        in.readTypedList(this.mSubscriptionTimeRanges, SubscriptionTimeRange.CREATOR);
    }

    /**
     * Same stop, route and direction; null ids match only null ids. Nothing matches a null subscription.
     */
    public boolean matches(Subscription other) {
        // For example, two starred stops with the same stop id match because both route ids are
        // null, but a starred stop never matches a route subscription at that stop; days, enabled
        // flags and time ranges are ignored.
        return other != null && TextUtils.equals(mStopId, other.getStopId())
                && TextUtils.equals(mRouteId, other.getRouteId()) && TextUtils.equals(mDirectionId, other.getDirectionId());
    }

    public String getStopId() {
        return mStopId;
    }

    public void setStopId(String stopId) {
        mStopId = stopId;
    }

    public String getRouteId() {
        return mRouteId;
    }

    public void setRouteId(String routeId) {
        mRouteId = routeId;
    }

    public String getDirectionId() {
        return mDirectionId;
    }

    public void setDirectionId(String directionId) {
        mDirectionId = directionId;
    }

    public void setAgencyCode(String agencyCode) {
        mAgencyCode = agencyCode;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isMonday() {
        return mMonday;
    }

    public void setMonday(boolean monday) {
        mMonday = monday;
    }

    public boolean isTuesday() {
        return mTuesday;
    }

    public void setTuesday(boolean tuesday) {
        mTuesday = tuesday;
    }

    public boolean isWednesday() {
        return mWednesday;
    }

    public void setWednesday(boolean wednesday) {
        mWednesday = wednesday;
    }

    public boolean isThursday() {
        return mThursday;
    }

    public void setThursday(boolean thursday) {
        mThursday = thursday;
    }

    public boolean isFriday() {
        return mFriday;
    }

    public void setFriday(boolean friday) {
        mFriday = friday;
    }

    public boolean isSaturday() {
        return mSaturday;
    }

    public void setSaturday(boolean saturday) {
        mSaturday = saturday;
    }

    public boolean isSunday() {
        return mSunday;
    }

    public void setSunday(boolean sunday) {
        mSunday = sunday;
    }

    public Calendar getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(Calendar createdAt) {
        mCreatedAt = createdAt;
    }

    public Calendar getUpdatedAt() {
        return mUpdatedAt;
    }

    public void setUpdatedAt(Calendar updatedAt) {
        mUpdatedAt = updatedAt;
    }

    /**
     * Returns the stored list itself, so changing it changes this subscription; nothing here
     * assigns it on an object from the no-argument constructor before setTimeRanges is called.
     */
    public List<SubscriptionTimeRange> getTimeRanges() {
        return mSubscriptionTimeRanges;
    }

    public void setTimeRanges(List<SubscriptionTimeRange> timeRanges) {
        mSubscriptionTimeRanges = timeRanges;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class is written first to mirror super(in); each boolean goes out as one byte,
        // 1 or 0, which the reader turns back with != 0.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mStopId);
        dest.writeString(this.mRouteId);
        dest.writeString(this.mDirectionId);
        dest.writeString(this.mAgencyCode);
        dest.writeByte(this.mEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mMonday ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mTuesday ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mWednesday ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mThursday ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mFriday ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mSaturday ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mSunday ? (byte) 1 : (byte) 0);
        // Written last to match the reader; each range goes through
        // SubscriptionTimeRange.writeToParcel, which leaves out its parent link.
        dest.writeTypedList(this.mSubscriptionTimeRanges);
    }
}
