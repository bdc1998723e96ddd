/*
 * One leg of an itinerary, persisted to the trip_legs table and filled by the sync layer. It
 * carries scheduled and realtime times, delays, route and agency details, and its intermediate
 * stops. Android parcelling goes through writeToParcel and through the TripLeg(Parcel)
 * constructor, which is reached via CREATOR. Both first hand the parcel to OrmObject and then walk
 * the same fields in the same order, so adding or reordering a field in one needs the same change
 * in the other. The getters expose only a subset of the fields, and no setters are shown.
 */
package nl.selvoto.travelguide.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Table;
import me.nortavel.ormsync.annotation.SyncedField;
import me.nortavel.ormsync.annotation.SyncedModel;
import me.nortavel.ormsync.model.OrmObject;

@SyncedModel(namingStyle = "naming_style_lower_camel_case")
@Table(name = "trip_legs")
public class TripLeg extends OrmObject implements Parcelable
{
    /**
     * Android looks this field up when unparcelling, since a Parcelable must expose a static field
     * named CREATOR.
     */
    public static final Parcelable.Creator<TripLeg> CREATOR = new TripLegCreator();

    @SyncedField @Column private long mStartTime;
    /**
     * Boxed Long, so an absent realtime time can stay null. It is parcelled with writeValue and
     * readValue, which keep that null.
     */
    @SyncedField @Column private Long mRealtimeStartTime;
    /**
     * Its sync path, from/realtimeState, points into a nested object, unlike the plain fields;
     * mRealtimeStateEndTime does the same under to/.
     */
    @SyncedField(path = "from/realtimeState") @Column private String mRealtimeStateStartTime;
    @SyncedField @Column private long mEndTime;
    @SyncedField @Column private Long mRealtimeEndTime;
    @SyncedField(path = "to/realtimeState") @Column private String mRealtimeStateEndTime;
    @SyncedField @Column private int mDepartureDelay;
    @SyncedField @Column private int mArrivalDelay;
    @SyncedField @Column private boolean mRealTime;
    @SyncedField @Column private String mIsNonExactFrequency;
    @SyncedField @Column private String mHeadway;
    @SyncedField @Column private double mDistance;
    @SyncedField @Column private boolean mPathway;
    @SyncedField @Column private String mMode;
    @SyncedField @Column private String mRoute;
    @SyncedField @Column private String mAgencyName;
    @SyncedField @Column private String mAgencyUrl;
    @SyncedField @Column private int mAgenecyTimeZoneOffset;
    @SyncedField @Column private String mRouteColor;
    @SyncedField @Column private String mRouteType;
    @SyncedField @Column private String mRouteId;
    @SyncedField @Column private String mRouteTextColor;
    @SyncedField @Column private boolean mInterlineWithPreviousLeg;
    @SyncedField @Column private String mTripShortName;
    @SyncedField @Column private String mTripBlockId;
    /**
     * Synced under the explicit name headsign instead of the name derived from the field.
     */
    @SyncedField(name = "headsign") @Column private String mHeadSign;
    @SyncedField @Column private String mAgencyId;
    @SyncedField @Column private String mTripId;
    @SyncedField @Column private String mServiceDate;
    /**
     * Shares its relation name with TripLegStop.mTripLeg, the stop's link back to its leg.
     */
    @SyncedField @Column(relationName = "relation_name_intermediate_stops") private List<TripLegStop> mIntermediateStops;
    @SyncedField @Column private String mNotes;
    @SyncedField @Column private String mAlerts;
    @SyncedField @Column private String mRouteShortName;
    @SyncedField @Column private String mRouteLongName;
    @SyncedField @Column private String mBoardRule;
    @SyncedField @Column private String mAlightRule;
    @SyncedField @Column private boolean mRentedBike;
    @SyncedField @Column private int mDuration;
    @SyncedField @Column private boolean mTransitLeg;
    /**
     * Not written to the parcel, so a leg rebuilt from a parcel has a null itinerary.
     */
    @SyncedField @Column(relationName = "relation_name_itinerary") private Itinerary mItinerary;

    public long getStartTime()
        { return mStartTime; }

    public long getEndTime()
        { return mEndTime; }

    public Long getRealtimeStartTime()
        { return mRealtimeStartTime; }

    public String getRealtimeStateStartTime()
        { return mRealtimeStateStartTime; }

    public Long getRealtimeEndTime()
        { return mRealtimeEndTime; }

    public String getRealtimeStateEndTime()
        { return mRealtimeStateEndTime; }

    public String getMode()
        { return mMode; }

    public String getRouteColor()
        { return mRouteColor; }

    public String getRouteTextColor()
        { return mRouteTextColor; }

    public String getHeadSign()
        { return mHeadSign; }

    /**
     * Returns the stored list itself, not a copy. After unparcelling it is never null, because the
     * constructor always creates one.
     */
    public List<TripLegStop> getIntermediateStops()
        { return mIntermediateStops; }

    public String getRouteShortName()
        { return mRouteShortName; }

    @Override
    public int describeContents()
        { return 0; }

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        // Superclass state goes first, which matches super(in) in the constructor.
        super.writeToParcel(dest, flags);
        dest.writeLong(mStartTime);
        // writeValue tags the type, so a null Long is recorded as null. writeLong would instead
        // fail when unboxing null.
        dest.writeValue(mRealtimeStartTime);
        dest.writeString(mRealtimeStateStartTime);
        dest.writeLong(mEndTime);
        dest.writeValue(mRealtimeEndTime);
        dest.writeString(mRealtimeStateEndTime);
        dest.writeInt(mDepartureDelay);
        dest.writeInt(mArrivalDelay);
        // Booleans are stored as one byte, 1 or 0, and the constructor turns any non-zero byte
        // back into true.
        dest.writeByte(mRealTime ? (byte)1 : (byte)0);
        dest.writeString(mIsNonExactFrequency);
        dest.writeString(mHeadway);
        dest.writeDouble(mDistance);
        dest.writeByte(mPathway ? (byte)1 : (byte)0);
        dest.writeString(mMode);
        dest.writeString(mRoute);
        dest.writeString(mAgencyName);
        dest.writeString(mAgencyUrl);
        dest.writeInt(mAgenecyTimeZoneOffset);
        dest.writeString(mRouteColor);
        dest.writeString(mRouteType);
        dest.writeString(mRouteId);
        dest.writeString(mRouteTextColor);
        dest.writeByte(mInterlineWithPreviousLeg ? (byte)1 : (byte)0);
        dest.writeString(mTripShortName);
        dest.writeString(mTripBlockId);
        dest.writeString(mHeadSign);
        dest.writeString(mAgencyId);
        dest.writeString(mTripId);
        dest.writeString(mServiceDate);
        // writeList records the size and then each element, and each TripLegStop writes itself
        // through its own writeToParcel. A null list is written as size -1 and reads back as an
        // empty list.
        dest.writeList(mIntermediateStops);
        dest.writeString(mNotes);
        dest.writeString(mAlerts);
        dest.writeString(mRouteShortName);
        dest.writeString(mRouteLongName);
        dest.writeString(mBoardRule);
        dest.writeString(mAlightRule);
        dest.writeByte(mRentedBike ? (byte)1 : (byte)0);
        dest.writeInt(mDuration);
        dest.writeByte(mTransitLeg ? (byte)1 : (byte)0);
    }

    public TripLeg()
        { }

    TripLeg(final Parcel in)
    {
        // Reads in exactly the order writeToParcel wrote. A single mismatch shifts every later
        // field, for example reading a string where an int was written.
        super(in);
        mStartTime = in.readLong();
        // readValue returns null when null was written, so the realtime time stays optional across
        // the parcel.
        mRealtimeStartTime = (Long)in.readValue(Long.class.getClassLoader());
        mRealtimeStateStartTime = in.readString();
        mEndTime = in.readLong();
        mRealtimeEndTime = (Long)in.readValue(Long.class.getClassLoader());
        mRealtimeStateEndTime = in.readString();
        mDepartureDelay = in.readInt();
        mArrivalDelay = in.readInt();
        mRealTime = in.readByte() != 0;
        mIsNonExactFrequency = in.readString();
        mHeadway = in.readString();
        mDistance = in.readDouble();
        mPathway = in.readByte() != 0;
        mMode = in.readString();
        mRoute = in.readString();
        mAgencyName = in.readString();
        mAgencyUrl = in.readString();
        mAgenecyTimeZoneOffset = in.readInt();
        mRouteColor = in.readString();
        mRouteType = in.readString();
        mRouteId = in.readString();
        mRouteTextColor = in.readString();
        mInterlineWithPreviousLeg = in.readByte() != 0;
        mTripShortName = in.readString();
        mTripBlockId = in.readString();
        mHeadSign = in.readString();
        mAgencyId = in.readString();
        mTripId = in.readString();
        mServiceDate = in.readString();
        // A fresh list is needed because readList appends into an existing list rather than
        // returning a new one.
        mIntermediateStops = new ArrayList<>();
        // TripLegStop's class loader lets readList resolve the stored class, and each stop is
        // rebuilt through its CREATOR.
        in.readList(mIntermediateStops, TripLegStop.class.getClassLoader());
        mNotes = in.readString();
        mAlerts = in.readString();
        mRouteShortName = in.readString();
        mRouteLongName = in.readString();
        mBoardRule = in.readString();
        mAlightRule = in.readString();
        mRentedBike = in.readByte() != 0;
        mDuration = in.readInt();
        mTransitLeg = in.readByte() != 0;
    }
}
