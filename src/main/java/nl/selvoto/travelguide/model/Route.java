/*
 * Represents a transit route, stored in the routes table: its id, short and long names, type code,
 * colours and agency id. When synced, its id is run through the named idConverter. A route also
 * links to several wrapper records and to lists of trips, directions and entity selectors. Routes
 * sort by the number in their short name through compareRouteNumbers. Only the scalar fields
 * travel in a Parcel, and the wrappers and lists are left out.
 */
package nl.selvoto.travelguide.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Table;
import me.nortavel.ormsync.annotation.SyncedField;
import me.nortavel.ormsync.annotation.SyncedModel;
import me.nortavel.ormsync.model.OrmObject;

import nl.selvoto.travelguide.model.wrapper.AlertsWrapper;
import nl.selvoto.travelguide.model.wrapper.RouteDirectionWrapper;
import nl.selvoto.travelguide.model.wrapper.RoutesWrapper;
import nl.selvoto.travelguide.model.wrapper.StationWrapper;
import nl.selvoto.travelguide.model.wrapper.StopWrapper;
import nl.selvoto.travelguide.model.wrapper.StopsWrapper;
import nl.selvoto.travelguide.model.wrapper.VehiclePositionsWrapper;

@Table(name = "routes")
@SyncedModel(idConverter = "nl.selvoto.travelguide.util.valueconverter.RouteStringIdToLong")
public class Route extends OrmObject implements Parcelable, Comparable{

    @Column
    @SyncedField
    private String mRouteId;

    @Column
    @SyncedField
    private String mShortName;

    @Column
    @SyncedField
    private String mLongName;

    @Column
    @SyncedField
    private int mRouteType;

    @Column
    @SyncedField
    private String mColor;

    @Column
    @SyncedField
    private String mTextColor;

    @Column
    @SyncedField
    private String mAgencyId;

    /**
     * Six of the seven wrapper links carry an explicit relation name, while mStationWrapper uses a
     * plain column.
     */
    @Column(relationName = "relation_name_routes_wrapper")
    @SyncedField
    private RoutesWrapper mRoutesWrapper;

    @Column(relationName = "relation_name_route_direction_wrapper")
    @SyncedField
    private RouteDirectionWrapper mRouteDirectionWrapper;

    @Column(relationName = "relation_name_stops_wrapper")
    @SyncedField
    private StopsWrapper mStopsWrapper;

    @Column(relationName = "relation_name_vehicle_position_wrapper")
    @SyncedField
    private VehiclePositionsWrapper mVehiclePositionsWrapper;

    @Column(relationName = "relation_name_stop_wrapper")
    @SyncedField
    private StopWrapper mStopWrapper;

    @Column(relationName = "relation_name_alerts_wrapper")
    @SyncedField
    private AlertsWrapper mAlertsWrapper;

    @Column
    @SyncedField
    private StationWrapper mStationWrapper;

    @Column
    @SyncedField
    private List<Trip> mTrips;

    @Column
    @SyncedField
    private List<RouteDirection> mRouteDirections;

    @Column
    @SyncedField
    private List<EntitySelector> mEntitySelectors;

    public Route() {
    }

    @Override
    public int compareTo(Object another) {
        // The argument is cast to Route, so comparing with another type throws ClassCastException.
        // Both routes need a non-null short name.
        return compareRouteNumbers((Route) another);
    }

    public String getRouteId() {
        return mRouteId;
    }

    public String getShortName() {
        return mShortName;
    }

    public int getRouteType() {
        return mRouteType;
    }

    public String getColor() {
        return mColor;
    }

    public String getTextColor() {
        return mTextColor;
    }

    // Orders by the digits in the short name; names without digits come first, ties fall back to text order.
    public int compareRouteNumbers(Route route) {
        // The default of -1 is never overwritten when this name has no digits but the other one
        // does, so that case returns -1.
        int result = -1;
        // Strips every non-digit, so "N12b" yields "12" and "Night" yields an empty string.
        String route1DigitsOnly = getShortName().replaceAll("[^0-9]", "");
        String route2DigitsOnly = route.getShortName().replaceAll("[^0-9]", "");
        if (route1DigitsOnly.equals("")) {
            if (route2DigitsOnly.equals("")) {
                result = getShortName().compareTo(route.getShortName());
            }
        } else {
            if (route2DigitsOnly.equals("")) {
                result = 1;
            } else {
                try {
                    // Digits compare as integers, so route 9 sorts before route 12 even though
                    // "12" comes before "9" as text. Example: "N12" against "9" gives 12 > 9, so
                    // the result is 1.
                    if (Integer.parseInt(route1DigitsOnly) > Integer.parseInt(route2DigitsOnly)) {
                        result = 1;
                    } else if (Integer.parseInt(route1DigitsOnly) < Integer.parseInt(route2DigitsOnly)) {
                        result = -1;
                    } else {
                        // When the numbers are equal, as with "5a" and "5b", the full names are
                        // compared as text.
                        result = getShortName().compareTo(route.getShortName());
                    }
                } catch (NumberFormatException e) {
                    // A digit run beyond int range, such as eleven digits, makes parseInt throw,
                    // and the full names are then compared as text.
                    result = getShortName().compareTo(route.getShortName());
                }
            }
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The Parcel constructor reads these seven values back in this exact order.
        dest.writeString(this.mRouteId);
        dest.writeString(this.mShortName);
        dest.writeString(this.mLongName);
        dest.writeInt(this.mRouteType);
        dest.writeString(this.mColor);
        dest.writeString(this.mTextColor);
        dest.writeString(this.mAgencyId);
    }

    Route(Parcel in) {
        super(in);
        this.mRouteId = in.readString();
        this.mShortName = in.readString();
        this.mLongName = in.readString();
        this.mRouteType = in.readInt();
        this.mColor = in.readString();
        this.mTextColor = in.readString();
        this.mAgencyId = in.readString();
    }

    public static final Parcelable.Creator<Route> CREATOR = new RouteCreator();
}
