/*
 * Recreates Subscription objects from a Parcel for Android; both creator methods forward to public
 * helpers, fromParcel and arrayOf.
 */
package nl.selvoto.travelguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class SubscriptionCreator implements Parcelable.Creator<Subscription> {

    @Override
    public Subscription createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    @Override
    public Subscription[] newArray(int size) {
        return arrayOf(size);
    }

    public Subscription fromParcel(Parcel source) {
        return new Subscription(source);
    }

    public Subscription[] arrayOf(int count) {
        // The new array's elements all start as null.
        return new Subscription[count];
    }

}
