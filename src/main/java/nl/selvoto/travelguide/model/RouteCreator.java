/*
 * Parcelable creator for Route, forwarding the framework's object and array calls to fromParcel
 * and arrayOf.
 */
package nl.selvoto.travelguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class RouteCreator implements Parcelable.Creator<Route> {

    @Override
    public Route createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    @Override
    public Route[] newArray(int size) {
        return arrayOf(size);
    }

    public Route fromParcel(Parcel source) {
        return new Route(source);
    }

    public Route[] arrayOf(int count) {
        // Elements start as null.
        return new Route[count];
    }

}
