/*
 * Stores a place's coordinates and place id in the google_place_details table and fills them from
 * the details/json endpoint, reading the object found under the result key. The lat and lng
 * columns come from the nested geometry/location paths, and the idConverter attribute names the
 * converter class used for the record id. The object can also be passed between Android components
 * as a Parcel, with the base fields written first.
 */
package nl.selvoto.travelguide.model;

import android.os.Parcel;
import android.os.Parcelable;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Table;
import me.nortavel.ormsync.annotation.SyncedField;
import me.nortavel.ormsync.annotation.SyncedModel;
import me.nortavel.ormsync.model.OrmObject;

@Table(name = "google_place_details")
@SyncedModel(endpoint = "details/json", rootKey = "result", idConverter = "nl.selvoto.travelguide.util.valueconverter.GooglePlaceDetailsStringIdToLong")
public class GooglePlaceDetails extends OrmObject implements Parcelable {

    @Column
    @SyncedField(path = "geometry/location/lat")
    private double mLat;

    @Column
    @SyncedField(path = "geometry/location/lng")
    private double mLng;

    @Column
    @SyncedField
    private String mPlaceId;

    public double getLat() {
        return mLat;
    }

    public double getLng() {
        return mLng;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeDouble(this.mLat);
        dest.writeDouble(this.mLng);
        dest.writeString(this.mPlaceId);
    }

    public GooglePlaceDetails() {
    }

    /**
     * Reads back in exactly the order writeToParcel wrote: base fields, then lat, lng and place
     * id. Reordering either side shifts every later value.
     */
    GooglePlaceDetails(Parcel in) {
        super(in);
        this.mLat = in.readDouble();
        this.mLng = in.readDouble();
        this.mPlaceId = in.readString();
    }

    public static final Parcelable.Creator<GooglePlaceDetails> CREATOR = new GooglePlaceDetailsCreator();
}
