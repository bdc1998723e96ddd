/*
 * Parcelable creator for Station; createFromParcel and newArray each forward to a public helper.
 */
package nl.selvoto.travelguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class StationCreator implements Parcelable.Creator<Station> {

    @Override
    public Station createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    @Override
    public Station[] newArray(int size) {
        return arrayOf(size);
    }

    public Station fromParcel(Parcel source) {
        // The Station constructor does all of the Parcel reading.
        return new Station(source);
    }

    public Station[] arrayOf(int count) {
        return new Station[count];
    }

}
