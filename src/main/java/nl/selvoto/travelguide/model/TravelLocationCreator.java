/*
 * Parcelable creator for TravelLocation; the object and array requests each go to a public helper,
 * so code can also call those helpers directly.
 */
package nl.selvoto.travelguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class TravelLocationCreator implements Parcelable.Creator<TravelLocation> {

    @Override
    public TravelLocation createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    @Override
    public TravelLocation[] newArray(int size) {
        return arrayOf(size);
    }

    public TravelLocation fromParcel(Parcel source) {
        return new TravelLocation(source);
    }

    public TravelLocation[] arrayOf(int count) {
        // Slots start as null.
        return new TravelLocation[count];
    }

}
