/*
 * Parcel factory for DepartureTime. The untyped createFromParcel and newArray forward to typed
 * helpers, which run DepartureTime's Parcel constructor or allocate a DepartureTime array whose
 * slots start as null.
 */
package nl.selvoto.travelguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class DepartureTimeCreator implements Parcelable.Creator
    {
        public Object createFromParcel(Parcel in)
            { return createDepartureTime(in); }

        public Object[] newArray(int size)
            { return createDepartureTimeArray(size); }

        public DepartureTime[] createDepartureTimeArray(int size)
            { return new DepartureTime[size]; }

        public DepartureTime createDepartureTime(Parcel in)
            { return new DepartureTime(in); }

        DepartureTimeCreator()
            { }
    }
