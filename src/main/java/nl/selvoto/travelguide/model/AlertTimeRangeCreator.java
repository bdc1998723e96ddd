/*
 * Parcel factory for AlertTimeRange. The raw Parcelable.Creator methods return Object values by
 * forwarding to typed helpers. Those helpers build from the Parcel or allocate an array of the
 * requested size whose slots start as null.
 */
package nl.selvoto.travelguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AlertTimeRangeCreator implements Parcelable.Creator
    {
        public Object[] newArray(int size)
            { return createAlertTimeRangeArray(size); }

        public AlertTimeRange[] createAlertTimeRangeArray(int size)
            { return new AlertTimeRange[size]; }

        public Object createFromParcel(Parcel in)
            { return createAlertTimeRange(in); }

        public AlertTimeRange createAlertTimeRange(Parcel in)
            { return new AlertTimeRange(in); }

        AlertTimeRangeCreator()
            { }
    }
