/*
 * Parcelable creator for LudMessage; each framework callback is routed to a public helper that
 * builds the object or array.
 */
package nl.selvoto.travelguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class LudMessageCreator implements Parcelable.Creator<LudMessage> {

    @Override
    public LudMessage createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    @Override
    public LudMessage[] newArray(int size) {
        return arrayOf(size);
    }

    public LudMessage fromParcel(Parcel source) {
        return new LudMessage(source);
    }

    public LudMessage[] arrayOf(int count) {
        // Elements are null until filled by the caller.
        return new LudMessage[count];
    }

}
