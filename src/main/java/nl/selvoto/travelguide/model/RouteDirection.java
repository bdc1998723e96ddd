/*
 * Holds one synced, stored direction of a route: its id, head sign, route and shape ids with their
 * parsed Route and Shape, departure times, stop ids kept as JSON text, and links to stops and
 * wrappers. compareDeparture orders directions by their coming departures, and compareTo delegates
 * to it so lists of directions can be sorted. writeToParcel and the Parcel constructor must write
 * and read the same fields in the same order. Only part of the state crosses a Parcel.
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

import nl.selvoto.travelguide.model.wrapper.RouteDirectionWrapper;
import nl.selvoto.travelguide.model.wrapper.RoutesWrapper;
import nl.selvoto.travelguide.util.DepartureTimeFormatter;

import org.json.JSONArray;
import org.json.JSONException;

@SyncedModel
@Table(name = "route_directions")
public class RouteDirection extends OrmObject implements Parcelable, Comparable {

	@Column
	@SyncedField
	private int mDirectionId;

	@Column
	@SyncedField
	private String mHeadSign;

	@Column
	@SyncedField(converter = "nl.selvoto.travelguide.util.valueconverter.RouteDirectionRouteIdConverter")
	private String mRouteId;

	/**
	 * Uses the sync key route_id, the same key that mStops uses.
	 */
	@Column
	@SyncedField(key = "route_id")
	private Route mParsedRoute;

	@Column
	@SyncedField(converter = "nl.selvoto.travelguide.util.valueconverter.RouteDirectionShapeIdConverter")
	private String mShapeId;

	@Column
	@SyncedField
	private Shape mParsedShape;

	@Column(relationName = "relation_name_route_direction")
	@SyncedField
	private List<DepartureTime> mDepartureTimes;

	@Column
	@SyncedField(key = "route_id")
	private List<Stop> mStops;

	/**
	 * Raw JSON array text that getStopIds parses on demand.
	 */
	@Column
	@SyncedField(key = "stop_ids")
	private String mStopIds;

	@Column(relationName = "relation_name_stop")
	@SyncedField
	private List<RouteDirectionWrapper> mRouteDirectionWrappers;

	@Column(relationName = "relation_name_stop")
	@SyncedField
	private Stop mStop;

	@Column(relationName = "relation_name_routes_wrapper")
	@SyncedField
	private RoutesWrapper mRoutesWrapper;

	public int getDirectionId() {
		return mDirectionId;
	}

	public String getHeadSign() {
		return mHeadSign;
	}

	public String getRouteId() {
		return mRouteId;
	}

	public List<DepartureTime> getDepartureTimes() {
		return mDepartureTimes;
	}

	public Stop getStop() {
		return mStop;
	}

	/**
	 * Parses mStopIds again on every call and returns a new JSONArray each time; malformed text
	 * prints the stack trace and returns null.
	 */
	public JSONArray getStopIds() {
		JSONArray array = null;
		try {
			array = new JSONArray(mStopIds);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}

	public Route getRoute() {
		return mParsedRoute;
	}

	public String getShapeId() {
		return mShapeId;
	}

	public Shape getShape() {
		return mParsedShape;
	}

	// Directions with departures are ordered by their next departure; directions without any fall back to the head sign
	public int compareDeparture(RouteDirection other) {
		// This default means the current object sorts first in two cases: it has departures but
		// other has none, or both have departures and one is found for this side only.
		int compare = -1;
		if (getDepartureTimes() != null && getDepartureTimes().size() > 0) {
			if (other.getDepartureTimes() != null && other.getDepartureTimes().size() > 0) {
				// 1000 * 60 * 2 is 120000 ms, two minutes; both sides use the same offset, so they
				// are compared on equal terms.
				DepartureTime myTime = DepartureTimeFormatter.findDepartureAfter(getDepartureTimes(), 1000 * 60 * 2);
				DepartureTime otherTime = DepartureTimeFormatter.findDepartureAfter(other.getDepartureTimes(), 1000 * 60 * 2);
				// If other has no found departure, the result stays -1 when this side has one and
				// becomes 0 when neither has one.
				if (otherTime != null) {
					if (myTime == null) {
						compare = 1;
					} else {
						compare = myTime.compareByTime(otherTime);
					}
				} else if (myTime == null) {
					compare = 0;
				}
			}
		} else {
			// Neither side has departures, so head signs decide, with a null head sign sorting
			// after a non-null one; for example, "Centrum" against "Airport" gives a positive
			// result.
			if (other.getDepartureTimes() == null || other.getDepartureTimes().size() == 0) {
				if (getHeadSign() != null) {
					compare = other.getHeadSign() != null ? getHeadSign().compareTo(other.getHeadSign()) : -1;
				} else {
					compare = other.getHeadSign() != null ? 1 : 0;
				}
			} else {
				// Only other has departures, so this direction sorts after it.
				compare = 1;
			}
		}
		return compare;
	}

	@Override
	public int compareTo(Object obj) {
		// Both branches of compareDeparture read other, so a null argument throws
		// NullPointerException, and a non-RouteDirection argument throws ClassCastException here.
		return compareDeparture((RouteDirection) obj);
	}

	public void setStop(Stop stop) {
		mStop = stop;
	}

	public void setDepartureTimes(List<DepartureTime> departureTimes) {
		mDepartureTimes = departureTimes;
	}

	public void setRouteDirectionWrappers(ArrayList<RouteDirectionWrapper> routeDirectionWrappers) {
		mRouteDirectionWrappers = routeDirectionWrappers;
	}

	public List<RouteDirectionWrapper> getRouteDirectionWrappers() {
		return mRouteDirectionWrappers;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void setShape(Shape shape) {
		mParsedShape = shape;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// mStops, mStop, mRouteDirectionWrappers and mRoutesWrapper are not written, so they are
		// null after unparceling.
		super.writeToParcel(dest, flags);
		dest.writeInt(this.mDirectionId);
		dest.writeString(this.mHeadSign);
		dest.writeString(this.mRouteId);
		// Written with no presence byte, so mParsedRoute must be non-null here; the constructor
		// always reads a Route back.
		this.mParsedRoute.writeToParcel(dest, flags);
		dest.writeTypedList(this.mDepartureTimes);
		dest.writeString(this.mShapeId);
		// A presence byte lets a missing shape round-trip as null; the constructor reads this byte
		// before deciding to read a Shape.
		dest.writeByte(mParsedShape != null ? (byte) 0x01 : (byte) 0x00);
		if (mParsedShape != null) {
			mParsedShape.writeToParcel(dest, flags);
		}
		dest.writeString(this.mStopIds);
	}

	public RouteDirection() {
	}

	RouteDirection(Parcel in) {
		super(in);
		this.mDirectionId = in.readInt();
		this.mHeadSign = in.readString();
		this.mRouteId = in.readString();
		this.mParsedRoute = Route.CREATOR.createFromParcel(in);
		// readTypedList fills an existing list, so the list is created first.
		this.mDepartureTimes = new ArrayList<>();
		in.readTypedList(this.mDepartureTimes, DepartureTime.CREATOR);
		this.mShapeId = in.readString();
		byte haveShape = in.readByte();
		if (haveShape != 0) {
			this.mParsedShape = Shape.CREATOR.createFromParcel(in);
		}
		this.mStopIds = in.readString();
	}

	/**
	 * Stop's Parcel constructor uses this Creator to rebuild its route directions.
	 */
	public static final Parcelable.Creator<RouteDirection> CREATOR = new RouteDirectionCreator();
}
