package nl.selvoto.travelguide.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Table;
import me.nortavel.ormsync.annotation.SyncedField;
import me.nortavel.ormsync.annotation.SyncedModel;
import me.nortavel.ormsync.model.OrmObject;

import nl.selvoto.travelguide.model.wrapper.StationWrapper;
import nl.selvoto.travelguide.model.wrapper.StopWrapper;
import nl.selvoto.travelguide.model.wrapper.StopsWrapper;
import nl.selvoto.travelguide.model.wrapper.VehiclePositionsWrapper;

/**
 * A trip of a route. The string trip id is converted to the numeric row id, and the route id also
 * fills the parsed route.
 */
@SyncedModel(idConverter = "nl.selvoto.travelguide.util.valueconverter.TripStringIdToLong")
@Table(name = "trips")
public class Trip extends OrmObject implements Parcelable {

    public static final Creator<Trip> CREATOR = new TripCreator();

    @Column
    @SyncedField
    private String mTripId;

    @Column
    @SyncedField(converter = "nl.selvoto.travelguide.util.valueconverter.TripRouteIdConverter")
    private String mRouteId;

    @Column
    @SyncedField
    private Route mParsedRoute;

    @Column
    @SyncedField
    private String mHeadSign;

    @Column
    @SyncedField
    private boolean mBikesAllowed;

    @Column
    @SyncedField
    private boolean mWheelchairAccessible;

    /**
     * Not synced: Stop has no synced trip list to pair this relation with.
     */
    @Column
    private Stop mOriginStop;

    @Column
    @SyncedField
    private List<DepartureTime> mDepartureTimes;

    /**
     * Each wrapper link carries the relation name of the wrapper's trip list.
     */
    @Column(relationName = "relation_name_stops_wrapper")
    @SyncedField
    private StopsWrapper mStopsWrapper;

    @Column(relationName = "relation_name_stop_wrapper")
    @SyncedField
    private StopWrapper mStopWrapper;

    @Column
    @SyncedField
    private StationWrapper mStationWrapper;

    @Column
    @SyncedField
    private VehiclePositionsWrapper mVehiclePositionsWrapper;

    public Trip() {
        super();
    }

    /**
     * Reads in writeToParcel order; the relations are not parceled.
     */
    Trip(Parcel in) {
        super(in);
        this.mTripId = in.readString();
        this.mRouteId = in.readString();
        this.mHeadSign = in.readString();
        this.mBikesAllowed = in.readByte() != 0;
        this.mWheelchairAccessible = in.readByte() != 0;
    }

    public String getHeadSign() {
        return mHeadSign;
    }

    public boolean getBikesAllowed() {
        return mBikesAllowed;
    }

    public boolean isWheelchairAccessible() {
        return mWheelchairAccessible;
    }

    public Stop getOriginStop() {
        return mOriginStop;
    }

    public List<DepartureTime> getDepartureTimes() {
        return mDepartureTimes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mTripId);
        dest.writeString(this.mRouteId);
        dest.writeString(this.mHeadSign);
        dest.writeByte(this.mBikesAllowed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mWheelchairAccessible ? (byte) 1 : (byte) 0);
    }
}
