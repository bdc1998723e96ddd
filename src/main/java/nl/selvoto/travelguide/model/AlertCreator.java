/*
 * Parcel factory for Alert. createFromParcel and newArray forward to typed helpers, which either
 * call Alert's Parcel constructor or allocate an Alert array of the given size.
 */
package nl.selvoto.travelguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AlertCreator implements Parcelable.Creator
    {
        public Object[] newArray(int size)
            { return createAlertArray(size); }

        AlertCreator()
            { }

        public Alert createAlert(Parcel in)
            { return new Alert(in); }

        public Object createFromParcel(Parcel in)
            { return createAlert(in); }

        public Alert[] createAlertArray(int size)
            { return new Alert[size]; }
    }
