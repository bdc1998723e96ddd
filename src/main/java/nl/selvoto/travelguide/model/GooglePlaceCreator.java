/*
 * Rebuilds GooglePlace objects from a Parcel for Android's Parcelable mechanism; both interface
 * methods delegate to public helpers that can also be called directly.
 */
package nl.selvoto.travelguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GooglePlaceCreator implements Parcelable.Creator<GooglePlace> {

    @Override
    public GooglePlace createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    @Override
    public GooglePlace[] newArray(int size) {
        return arrayOf(size);
    }

    public GooglePlace fromParcel(Parcel source) {
        return new GooglePlace(source);
    }

    public GooglePlace[] arrayOf(int count) {
        // Every slot of the new array starts as null.
        return new GooglePlace[count];
    }

}
