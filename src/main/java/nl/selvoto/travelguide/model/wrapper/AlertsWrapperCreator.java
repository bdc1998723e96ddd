/*
 * Rebuilds AlertsWrapper objects from a Parcel through its package-private Parcel constructor, and
 * allocates typed arrays for Parcelable.Creator.
 */
package nl.selvoto.travelguide.model.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

final class AlertsWrapperCreator implements Parcelable.Creator<AlertsWrapper> {
    public AlertsWrapper createFromParcel(Parcel in) {
        return new AlertsWrapper(in);
    }

    public AlertsWrapper[] newArray(int size) {
        return new AlertsWrapper[size];
    }
}
