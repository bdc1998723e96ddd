/*
 * Parcel factory held in TripLeg.CREATOR. createFromParcel forwards to createTripLeg, which runs
 * TripLeg(Parcel), and newArray allocates a TripLeg array of the given size.
 */
package nl.selvoto.travelguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class TripLegCreator implements Parcelable.Creator
    {
        public Object createFromParcel(Parcel in)
            { return createTripLeg(in); }

        public TripLeg createTripLeg(Parcel in)
            { return new TripLeg(in); }

        public Object[] newArray(int size)
            { return createTripLegArray(size); }

        public TripLeg[] createTripLegArray(int size)
            { return new TripLeg[size]; }

        TripLegCreator()
            { }
    }
