/*
 * One stop passed along a trip leg, stored in trip_leg_stops and filled through sync. It holds a
 * name, identifiers, platform, coordinates and arrival text. It parcels the same way TripLeg does:
 * superclass state first, then every field except mTripLeg in a fixed order that the Parcel
 * constructor repeats, so the two must change together. TripLeg writes its stops as a list of
 * these, so instances of this class are what fill TripLeg.getIntermediateStops after unparcelling.
 */
package nl.selvoto.travelguide.model;

import android.os.Parcel;
import android.os.Parcelable;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Table;
import me.nortavel.ormsync.annotation.SyncedField;
import me.nortavel.ormsync.annotation.SyncedModel;
import me.nortavel.ormsync.model.OrmObject;

@SyncedModel(namingStyle = "naming_style_lower_camel_case")
@Table(name = "trip_leg_stops")
public class TripLegStop extends OrmObject implements Parcelable
{
    public static final Parcelable.Creator<TripLegStop> CREATOR = new TripLegStopCreator();

    @SyncedField @Column private String mName;
    @SyncedField @Column private String mStopId;
    @SyncedField @Column private String mStopCode;
    @SyncedField @Column private String mPlatformCode;
    @SyncedField @Column private double mLat;
    @SyncedField @Column private double mLon;
    @SyncedField @Column private String mArrival;
    @SyncedField @Column private String orig;
    @SyncedField @Column private String mZoneId;
    @SyncedField @Column private String mStopIndex;
    @SyncedField @Column private String mStopSequence;
    /**
     * Not parcelled, so a stop read from a parcel has no leg reference. Writing it here would
     * parcel the leg, and the leg's writeToParcel writes its stop list in turn.
     */
    @SyncedField @Column(relationName = "relation_name_intermediate_stops") private TripLeg mTripLeg;

    public String getName()
        { return mName; }

    public String getPlatformCode()
        { return mPlatformCode; }

    public double getLat()
        { return mLat; }

    public double getLon()
        { return mLon; }

    public void setName(final String name)
        { mName = name; }

    @Override
    public int describeContents()
        { return 0; }

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeString(mName);
        dest.writeString(mStopId);
        dest.writeString(mStopCode);
        dest.writeString(mPlatformCode);
        // Coordinates are primitive doubles, so unlike TripLeg's realtime times they cannot be
        // null and are written with writeDouble.
        dest.writeDouble(mLat);
        dest.writeDouble(mLon);
        dest.writeString(mArrival);
        dest.writeString(orig);
        dest.writeString(mZoneId);
        dest.writeString(mStopIndex);
        dest.writeString(mStopSequence);
    }

    public TripLegStop()
        { }

    TripLegStop(final Parcel in)
    {
        // Mirrors the order used in writeToParcel, after the superclass has read its own state.
        super(in);
        mName = in.readString();
        mStopId = in.readString();
        mStopCode = in.readString();
        mPlatformCode = in.readString();
        mLat = in.readDouble();
        mLon = in.readDouble();
        mArrival = in.readString();
        orig = in.readString();
        mZoneId = in.readString();
        mStopIndex = in.readString();
        mStopSequence = in.readString();
    }
}
