/*
 * Describes a journey query: its date, its origin and destination places, and flags for whether
 * departure or arrival is the current location. The planned itineraries come back from the planner
 * endpoint under the plan key. The includes string asks sync to pull the from and to places, and
 * each itinerary with its legs' intermediate stops and its realtime info's messages. In a Parcel
 * only the date, the two places and the two flags travel, and the itinerary list is left out.
 */
package nl.selvoto.travelguide.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Table;
import me.nortavel.ormsync.annotation.SyncedField;
import me.nortavel.ormsync.annotation.SyncedModel;
import me.nortavel.ormsync.model.OrmObject;

@Table(name = "planner_requests")
@SyncedModel(
        endpoint = "planner",
        includes = "mFrom,mTo,mItineraries(mLegs(mIntermediateStops),mRealtimeInfo(mLudMessages))",
        rootKey = "plan",
        namingStyle = "naming_style_lower_camel_case"
)
public class PlannerRequest extends OrmObject implements Parcelable {

    @Column
    @SyncedField
    private long mDate;

    @Column
    @SyncedField
    private boolean mDepartureIsCurrentLocation;

    @Column
    @SyncedField
    private boolean mArrivalIsCurrentLocation;

    @Column(relationName = "relation_name_from")
    @SyncedField
    private GooglePlace mFrom;

    @Column(relationName = "relation_name_to")
    @SyncedField
    private GooglePlace mTo;

    /**
     * Shares its relation name with Itinerary.mPlannerRequest, the other end of this link. The
     * includes clause sets how deep each itinerary is fetched.
     */
    @Column(relationName = "relation_name_planner_request")
    @SyncedField
    private List<Itinerary> mItineraries;

    public GooglePlace getFrom() {
        return mFrom;
    }

    public GooglePlace getTo() {
        return mTo;
    }

    public void setFrom(GooglePlace pFrom) {
        mFrom = pFrom;
    }

    public void setTo(GooglePlace pTo) {
        mTo = pTo;
    }

    public boolean isDepartureIsCurrentLocation() {
        return mDepartureIsCurrentLocation;
    }

    public void setDepartureIsCurrentLocation(boolean pDepartureIsCurrentLocation) {
        mDepartureIsCurrentLocation = pDepartureIsCurrentLocation;
    }

    public boolean isArrivalIsCurrentLocation() {
        return mArrivalIsCurrentLocation;
    }

    public void setArrivalIsCurrentLocation(boolean pArrivalIsCurrentLocation) {
        mArrivalIsCurrentLocation = pArrivalIsCurrentLocation;
    }

    public List<Itinerary> getItineraries() {
        return mItineraries;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.mDate);
        // The places are written with flags 0 rather than the caller's flags, and before the two
        // booleans. The constructor reads the date, from, to and then the two flags, in that
        // order.
        dest.writeParcelable(this.mFrom, 0);
        dest.writeParcelable(this.mTo, 0);
        dest.writeByte(this.mDepartureIsCurrentLocation ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mArrivalIsCurrentLocation ? (byte) 1 : (byte) 0);
    }

    public PlannerRequest() {
    }

    PlannerRequest(Parcel in) {
        super(in);
        this.mDate = in.readLong();
        this.mFrom = in.readParcelable(GooglePlace.class.getClassLoader());
        this.mTo = in.readParcelable(GooglePlace.class.getClassLoader());
        this.mDepartureIsCurrentLocation = in.readByte() != 0;
        this.mArrivalIsCurrentLocation = in.readByte() != 0;
    }

    public static final Parcelable.Creator<PlannerRequest> CREATOR = new PlannerRequestCreator();
}
