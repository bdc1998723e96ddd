/*
 * Extends TravelguideSyncUser with one synced mVeoliaId field, kept in the parent's
 * travelguide_sync_user table because inheritsTable is true. It syncs through useradmin/v1/user
 * and names the mSubscriptions relation with mSubscriptionTimeRanges nested under it.
 */
package nl.selvoto.travelguide.veolia.model;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Table;
import me.nortavel.ormsync.annotation.SyncedField;
import me.nortavel.ormsync.annotation.SyncedModel;
import nl.selvoto.travelguide.model.TravelguideSyncUser;

@Table(name = "travelguide_sync_user", inheritsTable = true)
@SyncedModel(path = "useradmin/v1/user", relations = "mSubscriptions(mSubscriptionTimeRanges)")
public class VeoliaSyncUser extends TravelguideSyncUser {

    @Column
    @SyncedField
    private long mVeoliaId;

    public long getVeoliaId() {
        return mVeoliaId;
    }
}
