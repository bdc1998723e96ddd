/*
 * Parcel factory for CustomerSupportItem, implementing the raw Parcelable.Creator, so its methods
 * return Object. createFromParcel and newArray delegate to typed helpers, which call
 * CustomerSupportItem's package-private Parcel constructor or allocate an array of the given size.
 */
package nl.selvoto.travelguide.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CustomerSupportItemCreator implements Parcelable.Creator
    {
        public Object[] newArray(int size)
            { return createCustomerSupportItemArray(size); }

        CustomerSupportItemCreator()
            { }

        public CustomerSupportItem createCustomerSupportItem(Parcel in)
            { return new CustomerSupportItem(in); }

        public CustomerSupportItem[] createCustomerSupportItemArray(int size)
            { return new CustomerSupportItem[size]; }

        public Object createFromParcel(Parcel in)
            { return createCustomerSupportItem(in); }
    }
