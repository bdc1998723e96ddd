/*
 * Parcelable.Creator used as VeoliaTicket.CREATOR. createFromParcel and newArray only forward to
 * the typed createTicket and newTicketArray, which build a ticket from a Parcel or an empty array
 * of the given size.
 */
package nl.selvoto.travelguide.veolia.model;

import android.os.Parcel;
import android.os.Parcelable;

final class VeoliaTicketCreator implements Parcelable.Creator {

    public VeoliaTicket createTicket(Parcel parcel) {
        return new VeoliaTicket(parcel);
    }

    public VeoliaTicket[] newTicketArray(int size) {
        return new VeoliaTicket[size];
    }

    @Override
    public Object[] newArray(int i) {
        return newTicketArray(i);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createTicket(parcel);
    }
}
