/*
 * Models one planned journey from a planner result: its timing, walking, elevation, transfers,
 * fares, emission, ordered legs, the request that produced it and its realtime info. Synced fields
 * use lower camel case keys, and the fare and emission values are read from nested JSON paths.
 * Itineraries sort by the start time of their first leg. The whole object, including legs and
 * nested parcelables, is written to and rebuilt from a Parcel in one fixed field order.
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

@Table(name = "itineraries")
@SyncedModel(namingStyle = "naming_style_lower_camel_case")
public class Itinerary extends OrmObject implements Parcelable, Comparable {

    @Column
    @SyncedField
    private int mDuration;

    @Column
    @SyncedField
    private long mStartTime;

    @Column
    @SyncedField
    private long mEndTime;

    @Column
    @SyncedField
    private int mWalkTime;

    @Column
    @SyncedField
    private double mWalkDistance;

    @Column
    @SyncedField
    private boolean mWalkLimitExceeded;

    @Column
    @SyncedField
    private int mElevationLost;

    @Column
    @SyncedField
    private int mElevationGained;

    @Column
    @SyncedField
    private int mTransfers;

    @Column
    @SyncedField(path = "fare/fare/reduced/cents")
    private int mReducedFareCents;

    @Column
    @SyncedField(path = "fare/fare/reduced/currency/symbol")
    private String mReducedFareCurrencySymbol;

    @Column
    @SyncedField(path = "fare/fare/regular/cents")
    private int mFullFareCents;

    @Column
    @SyncedField(path = "fare/fare/regular/currency/symbol")
    private String mFullFareCurrencySymbol;

    @Column
    @SyncedField(path = "emission/co2")
    private int mEmission;

    /**
     * compareFirstLegStartTimes treats element 0 of this list as the first leg, so the list's
     * order matters.
     */
    @Column(relationName = "relation_name_itinerary")
    @SyncedField
    private List<TripLeg> mLegs;

    /**
     * Uses the same relation name as PlannerRequest.mItineraries, the other end of this link.
     */
    @Column(relationName = "relation_name_planner_request")
    @SyncedField
    private PlannerRequest mPlannerRequest;

    @Column
    @SyncedField
    private RealtimeInfo mRealtimeInfo;


    @Override
    public int compareTo(Object o) {
        // Because Comparable is used raw, the argument is cast to Itinerary, and comparing against
        // any other type throws ClassCastException.
        return compareFirstLegStartTimes((Itinerary) o);
    }

    public int getFullFareCents() {
        return mFullFareCents;
    }

    public int getEmission() {
        return mEmission;
    }

    public List<TripLeg> getLegs() {
        return mLegs;
    }

    public PlannerRequest getPlannerRequest() {
        return mPlannerRequest;
    }

    public RealtimeInfo getRealtimeInfo() {
        return mRealtimeInfo;
    }

    /**
     * Compares with explicit branches instead of subtracting, so a large gap between two long
     * values cannot overflow an int. Both itineraries need a non-null legs list with at least one
     * leg, or get(0) throws. Example: first legs starting at 1000 and 2000 give -1 for this one,
     * and equal starts give 0.
     */
    public int compareFirstLegStartTimes(Itinerary itinerary) {
        long thisStartTime = getLegs().get(0).getStartTime();
        long otherStartTime = itinerary.getLegs().get(0).getStartTime();
        if (thisStartTime < otherStartTime) {
            return -1;
        } else if (thisStartTime == otherStartTime) {
            return 0;
        } else {
            return 1;
        }
    }

    public void setPlannerRequest(PlannerRequest pPlannerRequest) {
        mPlannerRequest = pPlannerRequest;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mDuration);
        dest.writeLong(this.mStartTime);
        dest.writeLong(this.mEndTime);
        dest.writeInt(this.mWalkTime);
        dest.writeDouble(this.mWalkDistance);
        // A boolean is written as a byte, 1 for true and 0 for false. The constructor reads any
        // non-zero byte as true.
        dest.writeByte(this.mWalkLimitExceeded ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mElevationLost);
        dest.writeInt(this.mElevationGained);
        dest.writeInt(this.mTransfers);
        dest.writeInt(this.mReducedFareCents);
        dest.writeString(this.mReducedFareCurrencySymbol);
        dest.writeInt(this.mFullFareCents);
        dest.writeString(this.mFullFareCurrencySymbol);
        dest.writeInt(this.mEmission);
        // The legs, the planner request and the realtime info are written last, in the same order
        // the constructor reads them.
        dest.writeList(this.mLegs);
        dest.writeParcelable(this.mPlannerRequest, flags);
        dest.writeParcelable(this.mRealtimeInfo, flags);
    }

    public Itinerary() {
    }

    Itinerary(Parcel in) {
        super(in);
        this.mDuration = in.readInt();
        this.mStartTime = in.readLong();
        this.mEndTime = in.readLong();
        this.mWalkTime = in.readInt();
        this.mWalkDistance = in.readDouble();
        this.mWalkLimitExceeded = in.readByte() != 0;
        this.mElevationLost = in.readInt();
        this.mElevationGained = in.readInt();
        this.mTransfers = in.readInt();
        this.mReducedFareCents = in.readInt();
        this.mReducedFareCurrencySymbol = in.readString();
        this.mFullFareCents = in.readInt();
        this.mFullFareCurrencySymbol = in.readString();
        this.mEmission = in.readInt();
        // readList fills an existing list, so a fresh ArrayList has to be created first. TripLeg's
        // class loader lets the parcel rebuild the leg objects.
        this.mLegs = new ArrayList<>();
        in.readList(this.mLegs, TripLeg.class.getClassLoader());
        // PlannerRequest's own parcel form leaves out its itinerary list, so the nested request
        // does not write this itinerary again.
        this.mPlannerRequest = in.readParcelable(PlannerRequest.class.getClassLoader());
        this.mRealtimeInfo = in.readParcelable(RealtimeInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<Itinerary> CREATOR = new ItineraryCreator();
}
