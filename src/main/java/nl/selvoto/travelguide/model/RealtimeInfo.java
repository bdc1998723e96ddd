/*
 * Groups realtime data in the realtime_infos table: a list of messages, a cancellations string and
 * a list of itineraries. Both lists start empty, so a default-built object returns a non-null list
 * from getLudMessages. In a Parcel the lists are written as typed lists, and each element is
 * rebuilt through its type's CREATOR.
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

@Table(name = "realtime_infos")
@SyncedModel
public class RealtimeInfo extends OrmObject {

    @Column
    @SyncedField
    private List<LudMessage> mLudMessages = new ArrayList<>();

    @Column
    @SyncedField
    private String mCancellations;

    @Column
    @SyncedField
    private List<Itinerary> mItinerarys = new ArrayList<>();


    public RealtimeInfo() {
    }

    protected RealtimeInfo(Parcel in) {
        super(in);
        // Must read the messages, cancellations and itineraries in the order writeToParcel writes
        // them. Each createTypedArrayList replaces the empty default list.
        this.mLudMessages = in.createTypedArrayList(LudMessage.CREATOR);
        this.mCancellations = in.readString();
        this.mItinerarys = in.createTypedArrayList(Itinerary.CREATOR);
    }

    public List<LudMessage> getLudMessages() {
        return mLudMessages;
    }

    public String getCancellations() {
        return mCancellations;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.mLudMessages);
        dest.writeString(this.mCancellations);
        dest.writeTypedList(this.mItinerarys);
    }

    public static final Parcelable.Creator<RealtimeInfo> CREATOR = new RealtimeInfoCreator();
}
