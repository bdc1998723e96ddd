/*
 * Holds the signed-in account row, stored in its own table and synced, with its subscriptions in a
 * list field. Parceling writes the base state, the username and then each subscription through
 * Subscription.writeToParcel.
 */
package nl.selvoto.travelguide.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Table;
import me.nortavel.ormsync.annotation.SyncedField;
import me.nortavel.ormsync.annotation.SyncedModel;
import me.nortavel.ormsync.model.OrmObject;

/**
 * The signed-in account with its subscriptions. The subscriptions stay null until the server has
 * sent them.
 */
@SyncedModel
@Table(name = "travelguide_sync_user")
public class TravelguideSyncUser extends OrmObject implements Parcelable {

    public static final Creator<TravelguideSyncUser> CREATOR = new TravelguideSyncUserCreator();

    /**
     * the e-mail address the account signs in with
     */
    @Column
    @SyncedField
    private String mUsername;

    @Column
    @SyncedField
    private List<Subscription> mSubscriptions;

    public TravelguideSyncUser() {
        super();
    }

    /**
     * Subscription does not parcel its user, so rebuilding the list here never leads back into
     * this class.
     */
    TravelguideSyncUser(Parcel in) {
        super(in);
        this.mUsername = in.readString();
        // The list is replaced by a new ArrayList that readTypedList fills, so a copy never shares
        // the sender's list.
        this.mSubscriptions = new ArrayList<>();
        in.readTypedList(this.mSubscriptions, Subscription.CREATOR);
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public List<Subscription> getSubscriptions() {
        return mSubscriptions;
    }

    public void setSubscriptions(List<Subscription> subscriptions) {
        mSubscriptions = subscriptions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the order the Parcel constructor reads: base state, username, then the typed
        // subscription list.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mUsername);
        dest.writeTypedList(this.mSubscriptions);
    }
}
