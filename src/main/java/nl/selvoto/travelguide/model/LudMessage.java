/*
 * Holds a realtime message text and a url string in the lud_messages table, linked to a
 * RealtimeInfo through a column. RealtimeInfo parcels these messages as a typed list through
 * LudMessage.CREATOR.
 */
package nl.selvoto.travelguide.model;

import android.os.Parcel;
import android.os.Parcelable;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Table;
import me.nortavel.ormsync.annotation.SyncedField;
import me.nortavel.ormsync.annotation.SyncedModel;
import me.nortavel.ormsync.model.OrmObject;

@Table(name = "lud_messages")
@SyncedModel
public class LudMessage extends OrmObject {

    @Column
    @SyncedField
    private RealtimeInfo mRealtimeInfo;

    @Column
    @SyncedField
    private String mText;

    @Column
    @SyncedField
    private String mUrl;

    public String getText() {
        return mText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mText);
        dest.writeString(this.mUrl);
    }

    public LudMessage() {
    }

    /**
     * Reads the text and then the url, matching writeToParcel. The RealtimeInfo link is not part
     * of the parcel.
     */
    protected LudMessage(Parcel in) {
        super(in);
        this.mText = in.readString();
        this.mUrl = in.readString();
    }

    public static final Parcelable.Creator<LudMessage> CREATOR = new LudMessageCreator();
}
