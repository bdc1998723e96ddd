/*
 * Parcel factory held in VehiclePosition.CREATOR. createFromParcel forwards to
 * createVehiclePosition, which runs the package-private Parcel constructor, and newArray allocates
 * a VehiclePosition array of the given size.
 */
package nl.selvoto.travelguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class VehiclePositionCreator implements Parcelable.Creator
    {
        public Object createFromParcel(Parcel in)
            { return createVehiclePosition(in); }

        public Object[] newArray(int size)
            { return createVehiclePositionArray(size); }

        public VehiclePosition[] createVehiclePositionArray(int size)
            { return new VehiclePosition[size]; }

        VehiclePositionCreator()
            { }

        public VehiclePosition createVehiclePosition(Parcel in)
            { return new VehiclePosition(in); }
    }
