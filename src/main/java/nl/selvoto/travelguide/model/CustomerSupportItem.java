/*
 * Label and value pair that can be passed between components as a Parcelable.
 */
package nl.selvoto.travelguide.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomerSupportItem implements Parcelable {
    private String label;
    private String value;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.label);
        dest.writeString(this.value);
    }

    public static final Creator<CustomerSupportItem> CREATOR = new CustomerSupportItemCreator();

    /**
     * Reads label and then value, the same order writeToParcel writes them; swapping either side
     * would swap the two fields.
     */
    CustomerSupportItem(final Parcel in) {
        this.label = in.readString();
        this.value = in.readString();
    }
}
