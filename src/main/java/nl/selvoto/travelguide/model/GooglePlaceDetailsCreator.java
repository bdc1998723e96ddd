/*
 * Parcelable creator for GooglePlaceDetails: createFromParcel and newArray forward to fromParcel
 * and arrayOf. The Parcel-taking constructor does all of the reading.
 */
package nl.selvoto.travelguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GooglePlaceDetailsCreator implements Parcelable.Creator<GooglePlaceDetails> {

    @Override
    public GooglePlaceDetails createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    @Override
    public GooglePlaceDetails[] newArray(int size) {
        return arrayOf(size);
    }

    public GooglePlaceDetails fromParcel(Parcel source) {
        return new GooglePlaceDetails(source);
    }

    public GooglePlaceDetails[] arrayOf(int count) {
        // The returned array holds count nulls.
        return new GooglePlaceDetails[count];
    }

}
