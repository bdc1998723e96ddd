/*
 * Holds one synced, stored shape: its id and polyline text, with links to route directions and
 * wrapper objects. Only the superclass state, mShapeId and mPolyline cross a Parcel, in the order
 * that writeToParcel and the Parcel constructor share.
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

import nl.selvoto.travelguide.model.wrapper.RouteDirectionWrapper;
import nl.selvoto.travelguide.model.wrapper.StationWrapper;
import nl.selvoto.travelguide.model.wrapper.StopWrapper;

@SyncedModel(idConverter = "nl.selvoto.travelguide.util.valueconverter.ShapeStringIdToLong")
@Table(name = "shapes")
public class Shape extends OrmObject implements Parcelable {

	@Column
	@SyncedField
	private String mShapeId;

	@Column
	@SyncedField
	private String mPolyline;

	@Column
	@SyncedField
	private List<RouteDirection> mRouteDirections;

	@Column(relationName = "relation_name_route_direction_wrapper")
	@SyncedField
	private RouteDirectionWrapper mRouteDirectionWrapper;

	@Column(relationName = "relation_name_stop_wrapper")
	@SyncedField
	private StopWrapper mStopWrapper;

	@Column
	@SyncedField
	private StationWrapper mStationWrapper;

	public String getShapeId() {
		return mShapeId;
	}

	public String getPolyline() {
		return mPolyline;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The relation fields are not written, so mRouteDirections and the wrappers are null after
		// unparceling.
		super.writeToParcel(dest, flags);
		dest.writeString(this.mShapeId);
		dest.writeString(this.mPolyline);
	}

	public Shape() {
	}

	/**
	 * Reads the fields in the same order writeToParcel wrote them.
	 */
	Shape(Parcel in) {
		super(in);
		this.mShapeId = in.readString();
		this.mPolyline = in.readString();
	}

	public static final Parcelable.Creator<Shape> CREATOR = new ShapeCreator();
}
