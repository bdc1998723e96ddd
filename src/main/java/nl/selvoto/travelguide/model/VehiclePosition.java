/*
 * Live position report for a vehicle, kept in vehicle_positions and synced. It holds coordinates,
 * a status, a timestamp, trip and stop ids, a parsed Trip and the wrapper it belongs to. The trip
 * id passes through VehiclePositionTripIdConverter during sync. Parcelling writes superclass state
 * and then the fields in a fixed order, which VehiclePosition(Parcel) reads back in the same
 * order. The nested Trip and wrapper are themselves Parcelable and are written with their class
 * names so readParcelable can rebuild them.
 */
package nl.selvoto.travelguide.model;

import android.os.Parcel;
import android.os.Parcelable;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Table;
import me.nortavel.ormsync.annotation.SyncedField;
import me.nortavel.ormsync.annotation.SyncedModel;
import me.nortavel.ormsync.model.OrmObject;

import nl.selvoto.travelguide.model.wrapper.VehiclePositionsWrapper;

@SyncedModel
@Table(name = "vehicle_positions")
public class VehiclePosition extends OrmObject implements Parcelable
{
    public static final Parcelable.Creator<VehiclePosition> CREATOR = new VehiclePositionCreator();

    /**
     * Boxed and read from location/lat, so a report without a location keeps null. writeValue and
     * readValue carry that null across a parcel.
     */
    @SyncedField(path = "location/lat") @Column private Double mLat;
    @SyncedField(path = "location/lng") @Column private Double mLng;
    @SyncedField @Column private int mCurrentStatus;
    @SyncedField @Column private long mTimestamp;
    @SyncedField(converter = "nl.selvoto.travelguide.util.valueconverter.VehiclePositionTripIdConverter") @Column private String mTripId;
    @SyncedField @Column private Trip mParsedTrip;
    @SyncedField @Column private String mStopId;
    @SyncedField @Column(relationName = "relation_name_vehicle_position_wrapper") private VehiclePositionsWrapper mVehiclePositionsWrapper;

    public Double getLat()
        { return mLat; }

    public Double getLng()
        { return mLng; }

    public String getTripId()
        { return mTripId; }

    public Trip getParsedTrip()
        { return mParsedTrip; }

    public String getStopId()
        { return mStopId; }

    /**
     * Takes a primitive that is boxed into mLat, so this setter can never store null.
     */
    public void setLat(final double Lat)
        { mLat = Lat; }

    public void setLng(final double Lng)
        { mLng = Lng; }

    public void setVehiclePositionsWrapper(final VehiclePositionsWrapper VehiclePositionsWrapper)
        { mVehiclePositionsWrapper = VehiclePositionsWrapper; }

    @Override
    public int describeContents()
        { return 0; }

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeValue(mLat);
        dest.writeValue(mLng);
        dest.writeInt(mCurrentStatus);
        dest.writeLong(mTimestamp);
        dest.writeString(mTripId);
        // A null Trip is written as a null marker and reads back as null.
        dest.writeParcelable(mParsedTrip, 0);
        dest.writeString(mStopId);
        // Unlike TripLeg's itinerary link, the owning wrapper is parcelled here, so the wrapper's
        // own writeToParcel runs at this point.
        dest.writeParcelable(mVehiclePositionsWrapper, flags);
    }

    public VehiclePosition()
        { }

    VehiclePosition(final Parcel in)
    {
        super(in);
        mLat = (Double)in.readValue(Double.class.getClassLoader());
        mLng = (Double)in.readValue(Double.class.getClassLoader());
        mCurrentStatus = in.readInt();
        mTimestamp = in.readLong();
        mTripId = in.readString();
        // Trip's class loader lets readParcelable find the stored class and its CREATOR.
        mParsedTrip = in.readParcelable(Trip.class.getClassLoader());
        mStopId = in.readString();
        mVehiclePositionsWrapper = in.readParcelable(VehiclePositionsWrapper.class.getClassLoader());
    }
}
