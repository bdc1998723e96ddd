/*
 * Holds one synced, stored stop: id, code, name, coordinates, location type, parent station id
 * (converted on sync) with the parsed parent Station, a wheelchair flag, and many relation links
 * to directions and wrappers. As a RouteInfo it reports its stop id as the description and its
 * stored direction list as its directions. Across a Parcel, only the scalar fields and the route
 * directions travel, in the order that writeToParcel and the Parcel constructor share.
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

import nl.selvoto.travelguide.model.location.RouteInfo;
import nl.selvoto.travelguide.model.wrapper.AlertsWrapper;
import nl.selvoto.travelguide.model.wrapper.RouteDirectionWrapper;
import nl.selvoto.travelguide.model.wrapper.StationWrapper;
import nl.selvoto.travelguide.model.wrapper.StopWrapper;
import nl.selvoto.travelguide.model.wrapper.StopsWrapper;
import nl.selvoto.travelguide.model.wrapper.TripWrapper;
import nl.selvoto.travelguide.model.wrapper.VehiclePositionsWrapper;

@SyncedModel(idConverter = "nl.selvoto.travelguide.util.valueconverter.StopStringIdToLong")
@Table(name = "stops")
public class Stop extends OrmObject implements RouteInfo, Parcelable {

	@Column
	@SyncedField
	private String mStopId;

	@Column
	@SyncedField
	private String mCode;

	@Column
	@SyncedField
	private String mName;

	@Column
	@SyncedField(path = "point/lat")
	private double mLat;

	@Column
	@SyncedField(path = "point/lng")
	private double mLng;

	@Column
	@SyncedField
	private int mLocationType;

	/**
	 * The named converter transforms the synced value before it is stored here.
	 */
	@Column
	@SyncedField(converter = "nl.selvoto.travelguide.util.valueconverter.StopParentStationIdConverter")
	private String mParentStationId;

	@Column
	@SyncedField
	private Boolean mWheelchairBoarding;

	/**
	 * Not parceled, so this is null after unparceling.
	 */
	@Column
	@SyncedField
	private Station mParsedParentStation;

	@Column
	@SyncedField
	private List<EntitySelector> mEntitySelectors;

	@Column(relationName = "relation_name_stop_stop_wrapper")
	@SyncedField
	private List<StopWrapper> mStopWrappers;

	@Column
	@SyncedField
	private StopWrapper mChildStopWrapper;

	@Column(relationName = "relation_name_stops")
	@SyncedField
	private RouteDirection mRouteDirection;

	@Column(relationName = "relation_name_route_direction_wrapper")
	@SyncedField
	private RouteDirectionWrapper mRouteDirectionWrapper;

	@Column(relationName = "relation_name_stops_wrapper")
	@SyncedField
	private StopsWrapper mStopsWrapper;

	@Column(relationName = "relation_name_vehicle_position_wrapper")
	@SyncedField
	private VehiclePositionsWrapper mVehiclePositionsWrapper;

	@Column(relationName = "relation_name_trip_wrapper")
	@SyncedField
	private TripWrapper mTripWrapper;

	@Column(relationName = "relation_name_alerts_wrapper")
	@SyncedField
	private AlertsWrapper mAlertsWrapper;

	@Column
	@SyncedField
	private StationWrapper mStationWrapper;

	/**
	 * Its relationName matches RouteDirection.mStop, the other side of this link.
	 */
	@Column(relationName = "relation_name_stop")
	@SyncedField
	private List<RouteDirection> mRouteDirections;

	/**
	 * trips and highlighted are neither stored nor parceled, so they reset after a Parcel round
	 * trip.
	 */
	private List<Trip> trips;

	private boolean highlighted;

	public String getStopId() {
		return mStopId;
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public double getLatitude() {
		return mLat;
	}

	@Override
	public double getLongitude() {
		return mLng;
	}

	public String getParentStationId() {
		return mParentStationId;
	}

	/**
	 * Returns the field itself, not a copy; Station.getDirections calls setStop on these same
	 * objects, and the result is null until set on a Stop made with the default constructor.
	 */
	@Override
	public List<RouteDirection> getDirections() {
		return mRouteDirections;
	}

	public void setStopsWrapper(StopsWrapper stopsWrapper) {
		mStopsWrapper = stopsWrapper;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	@Override
	public String getDescription() {
		return getStopId();
	}

	public Station getParentStation() {
		return mParsedParentStation;
	}

	/**
	 * Unlike Station, this leaves mRouteDirections and trips null.
	 */
	public Stop() {

	}

	public void setRouteDirections(List<RouteDirection> routeDirections) {
		mRouteDirections = routeDirections;
	}

	public void setStopWrappers(List<StopWrapper> stopWrappers) {
		mStopWrappers = stopWrappers;
	}

	public void setTrips(List<Trip> trips) {
		this.trips = trips;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.mStopId);
		// Nullable strings are written directly here, with no presence bytes, unlike Station.
		dest.writeString(this.mCode);
		dest.writeString(this.mName);
		dest.writeDouble(this.mLat);
		dest.writeDouble(this.mLng);
		dest.writeInt(this.mLocationType);
		dest.writeString(this.mParentStationId);
		// Maps null to -1, true to 1 and false to 0; the constructor decodes it back.
		dest.writeInt(this.mWheelchairBoarding == null ? -1 : (this.mWheelchairBoarding ? 1 : 0));
		// Each direction is written through RouteDirection.writeToParcel, which needs a non-null
		// parsed route; directions do not write their stops, so the writing does not loop back.
		dest.writeTypedList(this.mRouteDirections);
	}

	Stop(Parcel in) {
		super(in);
		this.mStopId = in.readString();
		this.mCode = in.readString();
		this.mName = in.readString();
		this.mLat = in.readDouble();
		this.mLng = in.readDouble();
		this.mLocationType = in.readInt();
		this.mParentStationId = in.readString();
		int tmpMWheelchairBoarding = in.readInt();
		this.mWheelchairBoarding = tmpMWheelchairBoarding == -1 ? null : tmpMWheelchairBoarding == 1;
		// The list is allocated first because readTypedList fills an existing list; after
		// unparceling it is empty, never null.
		this.mRouteDirections = new ArrayList<>();
		in.readTypedList(this.mRouteDirections, RouteDirection.CREATOR);
	}

	/**
	 * Station's Parcel constructor uses this Creator to rebuild its child stops.
	 */
	public static final Parcelable.Creator<Stop> CREATOR = new StopCreator();

}
