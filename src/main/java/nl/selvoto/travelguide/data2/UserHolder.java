package nl.selvoto.travelguide.data2;

import nl.selvoto.travelguide.model.TravelguideUser;

/**
 * Posted sticky by TabbedActivity once the device user has a token.
 */
public class UserHolder {

    private final TravelguideUser user;

    public UserHolder(TravelguideUser user) {
        this.user = user;
    }

    public TravelguideUser getUser() {
        return user;
    }
}
