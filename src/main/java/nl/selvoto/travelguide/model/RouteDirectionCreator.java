/*
 * Builds RouteDirection instances from a Parcel and allocates RouteDirection arrays; both
 * Parcelable.Creator methods delegate to public helpers that do the work.
 */
package nl.selvoto.travelguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class RouteDirectionCreator implements Parcelable.Creator<RouteDirection> {

    @Override
    public RouteDirection createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    @Override
    public RouteDirection[] newArray(int size) {
        return arrayOf(size);
    }

    public RouteDirection fromParcel(Parcel source) {
        return new RouteDirection(source);
    }

    public RouteDirection[] arrayOf(int count) {
        // Every slot of the new array starts as null.
        return new RouteDirection[count];
    }

}
