/*
 * Recreates Itinerary instances from a Parcel and allocates Itinerary arrays, with each
 * Parcelable.Creator method passing straight through to a helper.
 */
package nl.selvoto.travelguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ItineraryCreator implements Parcelable.Creator<Itinerary> {

    @Override
    public Itinerary createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    @Override
    public Itinerary[] newArray(int size) {
        return arrayOf(size);
    }

    public Itinerary fromParcel(Parcel source) {
        return new Itinerary(source);
    }

    public Itinerary[] arrayOf(int count) {
        return new Itinerary[count];
    }

}
