/*
 * Parcelable creator for Stop, delegating unparcelling and array creation to public helpers.
 */
package nl.selvoto.travelguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class StopCreator implements Parcelable.Creator<Stop> {

    @Override
    public Stop createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    @Override
    public Stop[] newArray(int size) {
        return arrayOf(size);
    }

    public Stop fromParcel(Parcel source) {
        return new Stop(source);
    }

    public Stop[] arrayOf(int count) {
        // Array elements start as null.
        return new Stop[count];
    }

}
