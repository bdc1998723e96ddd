package nl.selvoto.travelguide.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place to travel from or to. Nothing reads a field of it; only TravelLocationCreator builds
 * one.
 */
public class TravelLocation implements Parcelable {

    public static final Creator<TravelLocation> CREATOR = new TravelLocationCreator();

    TravelLocation(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
