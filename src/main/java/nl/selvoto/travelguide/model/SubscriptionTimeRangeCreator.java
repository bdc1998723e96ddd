/*
 * Parcelable creator for SubscriptionTimeRange; the framework's createFromParcel and newArray
 * calls are passed to fromParcel, which invokes the Parcel constructor, and to arrayOf.
 */
package nl.selvoto.travelguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class SubscriptionTimeRangeCreator implements Parcelable.Creator<SubscriptionTimeRange> {

    @Override
    public SubscriptionTimeRange createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    @Override
    public SubscriptionTimeRange[] newArray(int size) {
        return arrayOf(size);
    }

    public SubscriptionTimeRange fromParcel(Parcel source) {
        return new SubscriptionTimeRange(source);
    }

    public SubscriptionTimeRange[] arrayOf(int count) {
        // The returned array contains count nulls.
        return new SubscriptionTimeRange[count];
    }

}
