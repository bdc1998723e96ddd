/*
 * Holds one synced, stored station: ids, code, name, platform code, coordinates, location type,
 * parent id, wheelchair flag and child stops, plus in-memory trips, a highlight flag and a
 * distance. As a RouteInfo it reports its station id as the description, and it builds its
 * directions from its child stops. writeToParcel and the Parcel constructor share one field order.
 * Nullable strings are guarded by presence bytes, and the wheelchair flag is stored as an int with
 * three states.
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
import nl.selvoto.travelguide.model.wrapper.RouteDirectionWrapper;
import nl.selvoto.travelguide.model.wrapper.StationWrapper;
import nl.selvoto.travelguide.model.wrapper.StopsWrapper;
import nl.selvoto.travelguide.model.wrapper.VehiclePositionsWrapper;

@SyncedModel(idConverter = "nl.selvoto.travelguide.util.valueconverter.StationStringIdToLong")
@Table(name = "stations")
public class Station extends OrmObject implements Parcelable, RouteInfo {

	@Column
	@SyncedField
	private String mStationId;

	@Column
	@SyncedField
	private String mCode;

	@Column
	@SyncedField
	private String mName;

	@Column
	@SyncedField
	private String mPlatformCode;

	/**
	 * The path reads lat from inside a nested point object in the synced data.
	 */
	@Column
	@SyncedField(path = "point/lat")
	private double mLat;

	@Column
	@SyncedField(path = "point/lng")
	private double mLng;

	@Column
	@SyncedField
	private int mLocationType;

	@Column
	@SyncedField
	private String mParentStationId;

	@Column
	@SyncedField
	private Boolean mWheelchairBoarding;

	@Column
	@SyncedField
	private List<Stop> mStops;

	@Column(relationName = "relation_name_stops_wrapper")
	@SyncedField
	private StopsWrapper mStopsWrapper;

	@Column(relationName = "relation_name_route_direction_wrapper")
	@SyncedField
	private RouteDirectionWrapper mRouteDirectionWrapper;

	@Column(relationName = "relation_name_vehicle_position_wrapper")
	@SyncedField
	private VehiclePositionsWrapper mVehiclePositionsWrapper;

	@Column
	@SyncedField
	private List<StationWrapper> mStationWrappers;

	/**
	 * The last three fields carry no ORM annotations, so they are not stored or synced, but they
	 * do cross a Parcel.
	 */
	private List<Trip> trips;

	private boolean highlighted;

	private double distance;

	public String getStationId() {
		return mStationId;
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

	@Override
	public String getDescription() {
		return getStationId();
	}

	/**
	 * Builds a new list on each call by joining each stop's directions in stop order; two stops
	 * with 2 and 3 directions give 5 entries. mStops and each stop's direction list must be
	 * non-null.
	 */
	@Override
	public List<RouteDirection> getDirections() {
		List<RouteDirection> directions = new ArrayList<>();
		for (Stop stop : mStops) {
			for (RouteDirection direction : stop.getDirections()) {
				// Tags each direction with the stop it came from; a direction shared by two stops
				// ends up tagged with the later stop.
				direction.setStop(stop);
			}
			directions.addAll(stop.getDirections());
		}
		return directions;
	}

	public List<Stop> getStops() {
		return mStops;
	}

	public void setStops(List<Stop> stops) {
		mStops = stops;
	}

	public void setStopsWrapper(StopsWrapper stopsWrapper) {
		mStopsWrapper = stopsWrapper;
	}

	public void setTrips(List<Trip> trips) {
		this.trips = trips;
	}

	public void setStationWrappers(List<StationWrapper> stationWrappers) {
		mStationWrappers = stationWrappers;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public double getDistance() {
		return distance;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.mStationId);
		// mCode, mPlatformCode and mParentStationId each get a flag byte before their value, and
		// the constructor reads that flag to decide whether to read the string.
		dest.writeByte(mCode != null ? (byte) 0x01 : (byte) 0x00);
		if (mCode != null) {
			dest.writeString(this.mCode);
		}
		dest.writeString(this.mName);
		dest.writeByte(mPlatformCode != null ? (byte) 0x01 : (byte) 0x00);
		if (mPlatformCode != null) {
			dest.writeString(this.mPlatformCode);
		}
		dest.writeDouble(this.mLat);
		dest.writeDouble(this.mLng);
		dest.writeInt(this.mLocationType);
		dest.writeByte(mParentStationId != null ? (byte) 0x01 : (byte) 0x00);
		if (mParentStationId != null) {
			dest.writeString(this.mParentStationId);
		}
		// Maps null to -1, true to 1 and false to 0; the constructor decodes it back to null, true
		// or false.
		dest.writeInt(this.mWheelchairBoarding == null ? -1 : (this.mWheelchairBoarding ? 1 : 0));
		dest.writeTypedList(this.mStops);
		// Read back with Trip's class loader.
		dest.writeList(trips);
		dest.writeByte((byte) (highlighted ? 1 : 0));
		dest.writeDouble(distance);
	}

	/**
	 * Empty lists here let getDirections return an empty list for a new Station.
	 */
	public Station() {
		mStops = new ArrayList<>();
		trips = new ArrayList<>();
	}

	Station(Parcel in) {
		super(in);
		// Lists must exist before readTypedList fills mStops.
		mStops = new ArrayList<>();
		trips = new ArrayList<>();
		this.mStationId = in.readString();
		byte is_mCode_not_null = in.readByte();
		if (is_mCode_not_null != 0) {
			this.mCode = in.readString();
		}
		this.mName = in.readString();
		byte is_mPlatformCode_not_null = in.readByte();
		if (is_mPlatformCode_not_null != 0) {
			this.mPlatformCode = in.readString();
		}
		this.mLat = in.readDouble();
		this.mLng = in.readDouble();
		this.mLocationType = in.readInt();
		byte is_mParentStationId_not_null = in.readByte();
		if (is_mParentStationId_not_null != 0) {
			this.mParentStationId = in.readString();
		}
		int tmpMWheelchairBoarding = in.readInt();
		this.mWheelchairBoarding = tmpMWheelchairBoarding == -1 ? null : tmpMWheelchairBoarding == 1;
		// Each Stop is rebuilt with Stop.CREATOR, which also rebuilds its route directions.
		in.readTypedList(this.mStops, Stop.CREATOR);
		trips = new ArrayList<>();
		in.readList(trips, Trip.class.getClassLoader());
		// Any nonzero byte reads as true.
		highlighted = in.readByte() != 0;
		distance = in.readDouble();
	}

	public static final Parcelable.Creator<Station> CREATOR = new StationCreator();
}
