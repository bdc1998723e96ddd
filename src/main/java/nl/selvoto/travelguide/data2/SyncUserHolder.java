package nl.selvoto.travelguide.data2;

import nl.selvoto.travelguide.model.TravelguideSyncUser;

/**
 * Posted sticky with the signed-in user; the user is null after logging out.
 */
public class SyncUserHolder {

    private final TravelguideSyncUser user;

    public SyncUserHolder(TravelguideSyncUser user) {
        this.user = user;
    }

    public TravelguideSyncUser getUser() {
        return user;
    }
}
