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

import nl.selvoto.travelguide.model.wrapper.AlertsWrapper;

/**
 * simple model representation of a {@link OrmObject} with the {@link android.os.Parcelable} interface
 */
@Table(name = "alerts")
@SyncedModel(idConverter = "nl.selvoto.travelguide.util.valueconverter.AlertStringIdToLong")
public class Alert extends OrmObject implements Parcelable, Comparable
{

    /**
     * the creator for enabling the {@link android.os.Parcelable} interface
     */
    public static final Creator<Alert> CREATOR = new AlertCreator();

    /**
     * the alert id
     */
    @Column
    @SyncedField
    private String mAlertId;
    /**
     * the cause of the alert
     */
    @Column
    @SyncedField
    private int mCause;
    /**
     * the effect of the alert
     */
    @Column
    @SyncedField
    private int mEffect;
    /**
     * the header of the alert
     */
    @Column
    @SyncedField
    private String mHeader;
    /**
     * the description of the alert
     */
    @Column
    @SyncedField
    private String mDescription;
    /**
     * the url of the alert
     */
    @Column
    @SyncedField
    private String mUrl;
    /**
     * the entity selector of the alert
     */
    @Column
    @SyncedField(name = "rt_feed_entity_selectors")
    private List<EntitySelector> mEntitySelectors;
    /**
     * the alert time ranges
     */
    @Column
    @SyncedField(name = "time_ranges")
    private List<AlertTimeRange> mAlertTimeRanges;

    @Column
    @SyncedField
    private AlertsWrapper mAlertsWrapper;

    private List<Stop> stops;

    private List<Route> routes;

    /**
     * empty constructor for creating an {@link OrmObject}
     */
    public Alert()
    {

        super();
    }

    /**
     * only accessible from the creator
     *
     * @param in
     */
    Alert(final Parcel in)
    {

        // The read order must match writeToParcel exactly: parent, id, cause, effect, header,
        // description, url, selectors, time ranges, routes, stops.
        super(in);
        this.mAlertId = in.readString();
        this.mCause = in.readInt();
        this.mEffect = in.readInt();
        this.mHeader = in.readString();
        this.mDescription = in.readString();
        this.mUrl = in.readString();
        // Each list is created empty before reading because readList appends into an existing
        // list.
        this.mEntitySelectors = new ArrayList<EntitySelector>();
        in.readList(this.mEntitySelectors, EntitySelector.class.getClassLoader());
        this.mAlertTimeRanges = new ArrayList<AlertTimeRange>();
        in.readList(this.mAlertTimeRanges, AlertTimeRange.class.getClassLoader());
        routes = new ArrayList<>();
        in.readList(routes, Route.class.getClassLoader());
        stops = new ArrayList<>();
        // Stops use a typed list with Stop.CREATOR, matching writeTypedList. Routes use the
        // untyped readList/writeList pair instead.
        in.readTypedList(stops, Stop.CREATOR);
    }

    /**
     * This is a raw Comparable, so passing anything other than an Alert throws ClassCastException.
     */
    @Override
    public int compareTo(Object another) {
        return compareAlerts((Alert)another);
    }

    /**
     * @return the alert id
     */
    public String getAlertId()
    {

        return mAlertId;
    }

    /**
     * @return returns the cause of this alert
     */
    public int getCause()
    {

        return mCause;
    }

    /**
     * @return returns the header of this alert
     */
    public String getHeader()
    {

        return mHeader;
    }

    /**
     * @return returns the description of this alert
     */
    public String getDescription()
    {

        return mDescription;
    }

    /**
     * @return the entity selectors for this alert
     */
    public List<EntitySelector> getEntitySelectors()
    {

        return mEntitySelectors;
    }

    /**
     * @return the alert time ranges for this alert
     */
    public List<AlertTimeRange> getAlertTimeRanges()
    {

        return mAlertTimeRanges;
    }

    public void setRoutes(List<Route> routes) {
        this.routes = routes;
    }

    public List<Route> getRoutes() {
        return routes;
    }


    public void setAlertsWrapper(final AlertsWrapper alertsWrapper) {
        this.mAlertsWrapper = alertsWrapper;
    }

    /**
     * When both alerts have at least one route, they are ordered by their first routes' numbers,
     * with the header as tie-break. If either alert has no route, the header alone decides.
     */
    public int compareAlerts(Alert other) {
        int result = 0;
        if (this.getRoutes() != null && this.getRoutes().size() > 0 && other.getRoutes() != null && other.getRoutes().size() > 0) {
            result = this.getRoutes().get(0).compareRouteNumbers(other.getRoutes().get(0));
            if (result == 0) {
                result = this.getHeader().compareTo(other.getHeader());
            }
        }
        else {
            result = this.getHeader().compareTo(other.getHeader());
        }

        return result;
    }

    public void setStops(List<Stop> stops) {
        this.stops = stops;
    }

    public List<Stop> getStops() {
        return stops;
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
        dest.writeString(this.mAlertId);
        dest.writeInt(this.mCause);
        dest.writeInt(this.mEffect);
        dest.writeString(this.mHeader);
        dest.writeString(this.mDescription);
        dest.writeString(this.mUrl);
        dest.writeList(this.mEntitySelectors);
        dest.writeList(this.mAlertTimeRanges);
        // Routes and stops are written last, after the selectors and time ranges, and are read
        // back in that position.
        dest.writeList(routes);
        dest.writeTypedList(stops);
    }
}
