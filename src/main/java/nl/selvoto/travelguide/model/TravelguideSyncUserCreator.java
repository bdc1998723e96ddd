/*
 * Turns a Parcel back into a TravelguideSyncUser and allocates arrays of that type; each
 * Parcelable.Creator method delegates to a public helper method.
 */
package nl.selvoto.travelguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class TravelguideSyncUserCreator implements Parcelable.Creator<TravelguideSyncUser> {

    @Override
    public TravelguideSyncUser createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    @Override
    public TravelguideSyncUser[] newArray(int size) {
        return arrayOf(size);
    }

    public TravelguideSyncUser fromParcel(Parcel source) {
        return new TravelguideSyncUser(source);
    }

    public TravelguideSyncUser[] arrayOf(int count) {
        // Every element of the new array starts as null.
        return new TravelguideSyncUser[count];
    }

}
