/*
 * Place prediction model synced from the autocomplete/json endpoint, whose results are taken from
 * the predictions key, given long ids by the named converter and stored in the google_places
 * table. Besides the synced place id and description, it holds usage counts, planner requests
 * linked to it as the from or the to place, and details set through setDetails.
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
 * the model object for a google Place
 */
@SyncedModel(url = "autocomplete/json", responseKey = "predictions", idConverter = "nl.selvoto.travelguide.util.valueconverter.GooglePlaceStringIdToLong")
@Table(name = "google_places")
public class GooglePlace extends OrmObject implements Parcelable
{

    /**
     * the creator of this parcelable object
     */
    public static final Creator<GooglePlace> CREATOR = new GooglePlaceCreator();

    /**
     * the placeId of a google place
     */
    @Column
    @SyncedField
    private String mPlaceId;
    /**
     * the description of a google place
     */
    @Column
    @SyncedField
    private String mDescription;

    /**
     * Stored as a column but not marked as synced, so it is not taken from the sync response.
     */
    @Column
    private List<GooglePlaceUsageCount> mGooglePlaceUsageCounts;

    @Column(relationName = "relation_name_from")
    @SyncedField
    private List<PlannerRequest> mPlannerRequestFrom;

    @Column(relationName = "relation_name_to")
    @SyncedField
    private List<PlannerRequest> mPlannerRequestTo;

    /**
     * Neither a column nor synced, so it is not stored in the table; it lives only in memory and
     * in the Parcel form.
     */
    private GooglePlaceDetails details;

    public GooglePlace()
    {

        super();
    }

    /**
     * only accessible from the {@link android.os.Parcelable}
     *
     * @param in
     */
    GooglePlace(final Parcel in)
    {

        super(in);
        this.mPlaceId = in.readString();
        this.mDescription = in.readString();
        // The list is created before readList because readList adds into an existing list.
        this.mGooglePlaceUsageCounts = new ArrayList<>();
        in.readList(this.mGooglePlaceUsageCounts, GooglePlaceUsageCount.class.getClassLoader());
        this.details = in.readParcelable(GooglePlaceDetails.class.getClassLoader());
    }

    public String getPlaceId()
    {

        return mPlaceId;
    }

    public String getDescription()
    {

        return mDescription;
    }

    public GooglePlaceDetails getDetails() {
        return details;
    }

    public void setDetails(GooglePlaceDetails details) {
        this.details = details;
    }

    public void setDescription(final String description) {
        this.mDescription = description;
    }

    public List<GooglePlaceUsageCount> getGooglePlaceUsageCounts() {
        return mGooglePlaceUsageCounts;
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
        dest.writeString(this.mPlaceId);
        dest.writeString(this.mDescription);
        dest.writeList(this.mGooglePlaceUsageCounts);
        // Written last, matching the readParcelable at the end of the Parcel constructor; a null
        // details value is written as null and read back as null.
        dest.writeParcelable(this.details, flags);
    }
}
