/*
 * Lets Android unparcel PlannerRequest objects; the interface methods forward to fromParcel, which
 * calls the Parcel constructor, and arrayOf.
 */
package nl.selvoto.travelguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class PlannerRequestCreator implements Parcelable.Creator<PlannerRequest> {

    @Override
    public PlannerRequest createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    @Override
    public PlannerRequest[] newArray(int size) {
        return arrayOf(size);
    }

    public PlannerRequest fromParcel(Parcel source) {
        return new PlannerRequest(source);
    }

    public PlannerRequest[] arrayOf(int count) {
        // The new array's elements all start as null.
        return new PlannerRequest[count];
    }

}
