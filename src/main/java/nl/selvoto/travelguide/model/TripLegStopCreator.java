/*
 * Parcel factory held in TripLegStop.CREATOR, used when TripLeg reads back its stop list. Each
 * untyped method forwards to a typed helper that builds a stop from the Parcel or allocates an
 * array.
 */
package nl.selvoto.travelguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class TripLegStopCreator implements Parcelable.Creator
    {
        public Object createFromParcel(Parcel in)
            { return createTripLegStop(in); }

        public Object[] newArray(int size)
            { return createTripLegStopArray(size); }

        public TripLegStop[] createTripLegStopArray(int size)
            { return new TripLegStop[size]; }

        TripLegStopCreator()
            { }

        public TripLegStop createTripLegStop(Parcel in)
            { return new TripLegStop(in); }
    }
