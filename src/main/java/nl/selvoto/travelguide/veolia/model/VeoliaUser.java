/*
 * Extends TravelguideUser in the inherited travelguide_users table and syncs through the register
 * path. It adds a password column without @SyncedField, returned by the overriding getPassword.
 */
package nl.selvoto.travelguide.veolia.model;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Table;
import me.nortavel.ormsync.annotation.SyncedModel;
import nl.selvoto.travelguide.model.TravelguideUser;

@Table(name = "travelguide_users", inheritsTable = true)
@SyncedModel(path = "register")
public class VeoliaUser extends TravelguideUser {

    @Column
    private String mPassword;

    @Override
    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }
}
