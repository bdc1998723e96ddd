/*
 * Parcelable creator for Trip; the framework callbacks delegate to public helpers for object and
 * array creation.
 */
package nl.selvoto.travelguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class TripCreator implements Parcelable.Creator<Trip> {

    @Override
    public Trip createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    @Override
    public Trip[] newArray(int size) {
        return arrayOf(size);
    }

    public Trip fromParcel(Parcel source) {
        return new Trip(source);
    }

    public Trip[] arrayOf(int count) {
        // Array elements start as null.
        return new Trip[count];
    }

}
