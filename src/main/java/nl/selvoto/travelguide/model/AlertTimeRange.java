package nl.selvoto.travelguide.model;

import android.os.Parcel;
import android.os.Parcelable;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Table;
import me.nortavel.ormsync.annotation.SyncedField;
import me.nortavel.ormsync.annotation.SyncedModel;
import me.nortavel.ormsync.model.OrmObject;

/**
 * simple model representation {@link OrmObject} with the {@link android.os.Parcelable} interface
 */
@SyncedModel
@Table(name = "alert_time_ranges")
public class AlertTimeRange extends OrmObject implements Parcelable
{

    /**
     * the creator for enabling the {@link android.os.Parcelable} interface
     */
    public static final Creator<AlertTimeRange> CREATOR = new AlertTimeRangeCreator();

    /**
     * the start at value
     */
    @Column
    @SyncedField(type = 14)
    private long mStartAt;
    /**
     * the end at value
     */
    @Column
    @SyncedField(type = 14)
    private long mEndAt;

    /**
     * the parent alert
     */
    @Column
    @SyncedField
    private Alert mAlert;

    /**
     * empty constructor for creating an {@link OrmObject} object
     */
    public AlertTimeRange()
    {

        super();
    }

    /**
     * only accessible from the creator
     *
     * @param in
     */
    AlertTimeRange(final Parcel in)
    {

        super(in);
        // After the parent's data only start and end follow, in the same order that writeToParcel
        // writes them.
        this.mStartAt = in.readLong();
        this.mEndAt = in.readLong();
    }

    /**
     * @return returns the start at value
     */
    public long getStartAt()
    {

        return mStartAt;
    }

    /**
     * @return returns the end at value
     */
    public long getEndAt()
    {

        return mEndAt;
    }

    @Override
    public int describeContents()
    {

        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {

        super.writeToParcel(dest, flags);
        // Start is written before end. The Parcel constructor reads them back in this order, so
        // both sides must change together.
        dest.writeLong(this.mStartAt);
        dest.writeLong(this.mEndAt);
    }
}
