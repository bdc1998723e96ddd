/*
 * Departure time entry synced into the departure_times table, holding scheduled and optional
 * realtime arrival and departure timestamps together with trip, stop and direction links.
 * compareTo orders entries by effective departure time, so sorting a list puts the soonest
 * departure first. Both realtime values may be null, and the parcel code and the comparison each
 * handle that case.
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
 * simple model representation of a {@link OrmObject} with the {@link android.os.Parcelable} interface
 */
@Table(name = "departure_times")
@SyncedModel
public class DepartureTime extends OrmObject implements Parcelable, Comparable
{

    /**
     * the creator for enabling the {@link android.os.Parcelable} interface
     */
    public static final Creator<DepartureTime> CREATOR = new DepartureTimeCreator();

    /**
     * the arrival timestamp
     */
    @Column
    @SyncedField
    private long mArrivalTimestamp;
    /**
     * the departure timestamp
     */
    @Column
    @SyncedField
    private long mDepartureTimestamp;
    /**
     * the realtime arrival timestamp
     */
    @Column
    @SyncedField
    private Long mRealtimeArrivalTimestamp;
    /**
     * the realtime departure timestamp
     */
    @Column
    @SyncedField
    private Long mRealtimeDepartureTimestamp;
    /**
     * the service date
     */
    @Column
    @SyncedField
    private long mServiceDate;
    /**
     * the drop off type
     */
    @Column
    @SyncedField
    private int mDropOffType;
    /**
     * the pickup type
     */
    @Column
    @SyncedField
    private int mPickupType;
    /**
     * the head sign
     */
    @Column
    @SyncedField
    private String mHeadSign;
    /**
     * the route direction
     */
    @Column(relationName = "relation_name_route_direction")
    @SyncedField
    private RouteDirection mRouteDirection;
    /**
     * the trip id, converted on parsing
     */
    @Column
    @SyncedField(converter = "nl.selvoto.travelguide.util.valueconverter.DepartureTimeTripIdConverter")
    private String mTripId;
    /**
     * the parsed trip, the local database representation of the trip id
     */
    @Column
    @SyncedField(name = "parsed_trip_id")
    private Trip mParsedTrip;
    /**
     * the stop id
     */
    @Column
    @SyncedField
    private String mStopId;

    /**
     * empty constructor for creating an {@link OrmObject} object
     */
    public DepartureTime()
    {

        super();
    }

    /**
     * only accessible from the creator
     *
     * @param in
     */
    DepartureTime(final Parcel in)
    {

        super(in);
        this.mArrivalTimestamp = in.readLong();
        this.mDepartureTimestamp = in.readLong();
        // Realtime values are boxed so that null can mean no realtime data; a Parcel long has no
        // null marker, so -1 stands for null, as writeToParcel writes it. A real timestamp of
        // exactly -1 therefore comes back as null.
        this.mRealtimeArrivalTimestamp = in.readLong();
        if (this.mRealtimeArrivalTimestamp == -1)
        {
            this.mRealtimeArrivalTimestamp = null;
        }
        this.mRealtimeDepartureTimestamp = in.readLong();
        if (this.mRealtimeDepartureTimestamp == -1)
        {
            this.mRealtimeDepartureTimestamp = null;
        }
        this.mServiceDate = in.readLong();
        this.mDropOffType = in.readInt();
        this.mPickupType = in.readInt();
        this.mHeadSign = in.readString();
        // Reading ends at the trip id, the last value written in writeToParcel; each read must
        // keep the write order.
        this.mTripId = in.readString();
        // FIXME parcel the loaded stops and trips
    }

    @Override
    public int compareTo(Object another) {
        // The cast is unchecked, so comparing against anything other than a DepartureTime throws
        // ClassCastException.
        return compareByTime((DepartureTime)another);
    }

    public long getDepartureTimestamp() { return  mDepartureTimestamp; }

    public Long getRealtimeDepartureTimestamp() { return mRealtimeDepartureTimestamp; }

    public String getTripId() { return  mTripId; }

    public RouteDirection getRouteDirection() { return mRouteDirection; }

    /**
     * Each side uses its realtime departure when it is non-null and positive, otherwise the
     * scheduled departure. For example, scheduled 1000 with realtime 1060 against scheduled 1030
     * with no realtime compares 1060 to 1030 and returns 1, so the delayed entry sorts after.
     */
    public int compareByTime(DepartureTime other) {
        long time = this.getDepartureTimestamp();
        if (this.mRealtimeDepartureTimestamp != null && this.mRealtimeDepartureTimestamp > 0) {
            time = this.mRealtimeDepartureTimestamp;
        }
        long otherTime = other.getDepartureTimestamp();
        if (other.getRealtimeDepartureTimestamp() != null && other.getRealtimeDepartureTimestamp() > 0) {
            otherTime = other.getRealtimeDepartureTimestamp();
        }

        // Explicit comparisons rather than subtracting the longs and casting to int, which could
        // overflow and flip the sign for values far apart.
        return time < otherTime ? -1 : time > otherTime ? 1 : 0;
    }

    public void setRouteDirection(final RouteDirection routeDirection) {
        this.mRouteDirection = routeDirection;
    }

    public Trip getParsedTrip() {
        return mParsedTrip;
    }

    public String getStopId() {
        return mStopId;
    }

    @Override
    public int describeContents()
    {

        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {

        // Superclass fields go first, matching super(in) at the start of the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.mArrivalTimestamp);
        dest.writeLong(this.mDepartureTimestamp);
        // Null realtime values are written as -1, the value the Parcel constructor turns back into
        // null.
        dest.writeLong(this.mRealtimeArrivalTimestamp == null ? -1 : this.mRealtimeArrivalTimestamp);
        dest.writeLong(this.mRealtimeDepartureTimestamp == null ? -1 : this.mRealtimeDepartureTimestamp);
        dest.writeLong(this.mServiceDate);
        dest.writeInt(this.mDropOffType);
        dest.writeInt(this.mPickupType);
        dest.writeString(this.mHeadSign);
        dest.writeString(this.mTripId);
    }
}
