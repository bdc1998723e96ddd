package nl.selvoto.travelguide.model;

import android.os.Parcel;
import android.os.Parcelable;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Table;
import me.nortavel.ormsync.annotation.SyncedField;
import me.nortavel.ormsync.annotation.SyncedModel;
import me.nortavel.ormsync.model.OrmObject;
import me.nortavel.ormsync.model.SyncSource;

/**
 * The device user, registered with the server on first start. Its token signs the requests, so
 * as a sync source it gives no name or password for basic authentication.
 */
@SyncedModel
@Table(name = "travelguide_users")
public class TravelguideUser extends OrmObject implements Parcelable, SyncSource {

    public static final Creator<TravelguideUser> CREATOR = new TravelguideUserCreator();

    /**
     * the id the server gave this user; null until registered
     */
    @Column
    @SyncedField
    private Long mServerId;

    @Column
    @SyncedField
    private String mToken;

    @Column
    @SyncedField
    private String mAppVersion;

    @Column
    @SyncedField
    private String mLanguage;

    /**
     * the push registration id
     */
    @Column
    @SyncedField
    private String mRegId;

    public TravelguideUser() {
        super();
    }

    TravelguideUser(Parcel in) {
        super(in);
        this.mServerId = (Long) in.readValue(Long.class.getClassLoader());
        this.mToken = in.readString();
        this.mAppVersion = in.readString();
        this.mLanguage = in.readString();
        this.mRegId = in.readString();
    }

    public Long getServerId() {
        return mServerId;
    }

    public String getToken() {
        return mToken;
    }

    public void setAppVersion(String appVersion) {
        mAppVersion = appVersion;
    }

    public void setLanguage(String language) {
        mLanguage = language;
    }

    public void setRegId(String regId) {
        mRegId = regId;
    }

    /**
     * No password is stored here; an operator subclass may keep one.
     */
    @Override
    public String getPassword() {
        return null;
    }

    @Override
    public String getUsername() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(this.mServerId);
        dest.writeString(this.mToken);
        dest.writeString(this.mAppVersion);
        dest.writeString(this.mLanguage);
        dest.writeString(this.mRegId);
    }
}
