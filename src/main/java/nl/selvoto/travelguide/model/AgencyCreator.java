/*
 * Builds Agency objects and arrays when Android unpacks a parcel. Each untyped Parcelable.Creator
 * method forwards to a typed helper, and createAgency calls Agency's package-private Parcel
 * constructor.
 */
package nl.selvoto.travelguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AgencyCreator implements Parcelable.Creator
    {
        public Object createFromParcel(Parcel in)
            { return createAgency(in); }

        public Agency createAgency(Parcel in)
            { return new Agency(in); }

        public Object[] newArray(int size)
            { return createAgencyArray(size); }

        public Agency[] createAgencyArray(int size)
            { return new Agency[size]; }

        AgencyCreator()
            { }
    }
