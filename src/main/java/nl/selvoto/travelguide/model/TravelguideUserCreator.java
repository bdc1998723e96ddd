/*
 * Parcelable creator for TravelguideUser, forwarding createFromParcel to fromParcel and newArray
 * to arrayOf, both of which are public.
 */
package nl.selvoto.travelguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class TravelguideUserCreator implements Parcelable.Creator<TravelguideUser> {

    @Override
    public TravelguideUser createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    @Override
    public TravelguideUser[] newArray(int size) {
        return arrayOf(size);
    }

    public TravelguideUser fromParcel(Parcel source) {
        // The TravelguideUser constructor performs all of the Parcel reading.
        return new TravelguideUser(source);
    }

    public TravelguideUser[] arrayOf(int count) {
        return new TravelguideUser[count];
    }

}
