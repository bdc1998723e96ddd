/*
 * Parcelable creator for RealtimeInfo; the object and array methods each delegate to a public
 * helper method.
 */
package nl.selvoto.travelguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class RealtimeInfoCreator implements Parcelable.Creator<RealtimeInfo> {

    @Override
    public RealtimeInfo createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    @Override
    public RealtimeInfo[] newArray(int size) {
        return arrayOf(size);
    }

    public RealtimeInfo fromParcel(Parcel source) {
        // All reading of the Parcel happens in the RealtimeInfo constructor.
        return new RealtimeInfo(source);
    }

    public RealtimeInfo[] arrayOf(int count) {
        return new RealtimeInfo[count];
    }

}
