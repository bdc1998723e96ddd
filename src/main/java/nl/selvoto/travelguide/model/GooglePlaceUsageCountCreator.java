/*
 * Parcelable creator that turns a Parcel back into a GooglePlaceUsageCount and sizes arrays of
 * that type, each interface method forwarding to a public helper.
 */
package nl.selvoto.travelguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GooglePlaceUsageCountCreator implements Parcelable.Creator<GooglePlaceUsageCount> {

    @Override
    public GooglePlaceUsageCount createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    @Override
    public GooglePlaceUsageCount[] newArray(int size) {
        return arrayOf(size);
    }

    public GooglePlaceUsageCount fromParcel(Parcel source) {
        return new GooglePlaceUsageCount(source);
    }

    public GooglePlaceUsageCount[] arrayOf(int count) {
        // A negative count makes the array allocation throw.
        return new GooglePlaceUsageCount[count];
    }

}
