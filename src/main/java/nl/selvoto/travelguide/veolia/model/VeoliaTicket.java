/*
 * Ticket record stored in the veolia_ticket table and synced through the call path, with Id named
 * as its idField. It can also be passed between Android components as a Parcel. The public
 * constructor fills in the call type, user, description, trip line and stop, and turns both
 * Calendars into strings. Dates are kept only as strings and parsed back on read. writeToParcel
 * and the Parcel constructor, reached through VeoliaTicketCreator, must keep the same field order.
 */
package nl.selvoto.travelguide.veolia.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Table;
import me.nortavel.ormsync.annotation.SyncedField;
import me.nortavel.ormsync.annotation.SyncedModel;
import me.nortavel.ormsync.model.OrmObject;

import nl.selvoto.travelguide.veolia.util.TicketUtils;

@Table(name = "veolia_ticket")
@SyncedModel(path = "call", idField = "Id", syncMode = 3)
public class VeoliaTicket extends OrmObject implements Parcelable {

    /**
     * Every constructor starts from "74"; the Parcel constructor then overwrites it with the value
     * that was sent.
     */
    @Column(name = "status")
    @SyncedField(name = "Status")
    private String mStatus = "74";

    @Column(name = "call_type_id")
    @SyncedField(name = "CallTypeId")
    private int mCallTypeId;

    @Column(name = "user_id")
    @SyncedField(name = "PersonId", flags = 6)
    private Long mUserId;

    @Column(name = "description")
    @SyncedField(name = "Description", flags = 14)
    private String mDescription;

    /**
     * Starts as an empty string. setDate replaces it with a "/Date(millis)/" string, or with null
     * when given a null Calendar.
     */
    @Column(name = "date")
    @SyncedField(name = "Date", flags = 6)
    private String mDate = "";

    @Column(name = "caller_id")
    @SyncedField(name = "CallerId")
    private long mCallerId;

    @Column(name = "channel")
    @SyncedField(name = "Channel")
    private String mChannel;

    @Column(name = "memo")
    @SyncedField(name = "Memo")
    private String mMemo;

    @Column(name = "inserted_on")
    @SyncedField(name = "InsertedOn")
    private String mInsertedOn;

    @Column(name = "occurred_on")
    @SyncedField(name = "OccuredOn")
    private String mOccurredOn;

    /**
     * Neither the public constructor nor any setter shown changes this "1" default; only the
     * Parcel constructor replaces it.
     */
    @Column(name = "trip_area_id")
    @SyncedField(name = "TripAreaId", flags = 14)
    private String mTripAreaId = "1";

    @Column(name = "trip_line_id")
    @SyncedField(name = "TripLineId", flags = 14)
    private String mTripLineId;

    @Column(name = "trip_stop_end_id")
    @SyncedField(name = "TripStopEndId", flags = 14)
    private String mTripStopEndId;

    @Column(name = "trip_stop_start_id")
    @SyncedField(name = "TripStopStartId", flags = 14)
    private String mTripStopStartId;

    @Column(name = "type")
    private String mType;

    public static final Creator<VeoliaTicket> CREATOR = new VeoliaTicketCreator();

    /**
     * Leaves every field at its initializer, for instance mStatus "74", mDate "" and mTripAreaId
     * "1".
     */
    private VeoliaTicket() {

    }

    public VeoliaTicket(
            int callTypeId,
            String description,
            Calendar insertedOn,
            Calendar occurredOn,
            Long userId,
            String tripStopStart,
            String tripLine
    ) {
        mCallTypeId = callTypeId;
        mUserId = userId;
        mDescription = description;
        // setDate also writes mInsertedOn, so the formatted insertedOn must be assigned after it
        // to keep the caller's value. With a null occurredOn, mDate becomes null and mInsertedOn
        // is still set on the next line.
        setDate(occurredOn);
        mInsertedOn = TicketUtils.formatDate(insertedOn);
        mOccurredOn = TicketUtils.formatDate(occurredOn);
        mTripStopEndId = tripStopStart;
        mTripStopStartId = tripStopStart;
        mTripLineId = tripLine;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Moving one read shifts every
     * later value into the wrong field.
     */
    protected VeoliaTicket(Parcel in) {
        mCallTypeId = in.readInt();
        mCallerId = in.readLong();
        mChannel = in.readString();
        mDescription = in.readString();
        mInsertedOn = in.readString();
        mMemo = in.readString();
        mOccurredOn = in.readString();
        mStatus = in.readString();
        mDate = in.readString();
        mTripAreaId = in.readString();
        mTripLineId = in.readString();
        mTripStopEndId = in.readString();
        mTripStopStartId = in.readString();
        mType = in.readString();
        // readValue pairs with writeValue and can give back a null Long, which readLong could not
        // express.
        mUserId = (Long) in.readValue(Long.class.getClassLoader());
    }

    public int getCallTypeId() {
        return mCallTypeId;
    }

    public String getDescription() {
        return mDescription;
    }

    public Calendar getInsertedOn() {
        // Parses the stored mInsertedOn string again through TicketUtils on each call, rather than
        // keeping a Calendar field.
        return TicketUtils.parseDate(mInsertedOn);
    }

    public String getStatus() {
        return mStatus;
    }

    public void setDate(Calendar calendar) {
        if (calendar != null) {
            // For a Calendar at 1500 ms after the epoch this gives "/Date(1500)/". Dividing by 1L
            // leaves the millisecond count unchanged, and mInsertedOn gets the same string.
            mDate = "/Date(" + (calendar.getTimeInMillis() / 1L) + ")/";
            mInsertedOn = mDate;
        } else {
            // Only mDate is cleared here, and mInsertedOn keeps whatever it held.
            mDate = null;
        }
    }

    public void setTripStopStartId(String id) {
        mTripStopStartId = id;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mCallTypeId);
        dest.writeLong(mCallerId);
        dest.writeString(mChannel);
        dest.writeString(mDescription);
        dest.writeString(mInsertedOn);
        dest.writeString(mMemo);
        dest.writeString(mOccurredOn);
        dest.writeString(mStatus);
        dest.writeString(mDate);
        dest.writeString(mTripAreaId);
        dest.writeString(mTripLineId);
        dest.writeString(mTripStopEndId);
        dest.writeString(mTripStopStartId);
        dest.writeString(mType);
        // Written last, as a value that may be null, to match the final readValue in the Parcel
        // constructor.
        dest.writeValue(mUserId);
    }
}
