/*
 * Keeps a per-place usage counter in the google_place_usage_counts table, linked to a GooglePlace
 * through a column. It carries no sync annotations, so it has no endpoint or JSON mapping. When
 * parcelled, the base fields are followed by the count alone.
 */
package nl.selvoto.travelguide.model;

import android.os.Parcel;
import android.os.Parcelable;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Table;
import me.nortavel.ormsync.model.OrmObject;

@Table(name = "google_place_usage_counts")
public class GooglePlaceUsageCount extends OrmObject implements Parcelable {
    @Column
    private int mUsageCount;

    public int getUsageCount() {
        return mUsageCount;
    }

    public void setUsageCount(int pUsageCount) {
        mUsageCount = pUsageCount;
    }

    @Column
    private GooglePlace mGooglePlace;

    public GooglePlace getGooglePlace() {
        return mGooglePlace;
    }

    public void setGooglePlace(GooglePlace pGooglePlace) {
        mGooglePlace = pGooglePlace;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mUsageCount);
    }

    public GooglePlaceUsageCount() {
    }

    /**
     * Reads the base fields, then the single int that writeToParcel wrote. The place reference is
     * not part of the parcel, so it stays null here.
     */
    GooglePlaceUsageCount(Parcel in) {
        super(in);
        this.mUsageCount = in.readInt();
    }

    public static final Parcelable.Creator<GooglePlaceUsageCount> CREATOR = new GooglePlaceUsageCountCreator();
}
