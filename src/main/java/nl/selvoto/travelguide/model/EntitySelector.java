package nl.selvoto.travelguide.model;

import android.os.Parcel;
import android.os.Parcelable;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Table;
import me.nortavel.ormsync.annotation.SyncedField;
import me.nortavel.ormsync.annotation.SyncedModel;
import me.nortavel.ormsync.model.OrmObject;

/**
 * simple model representation of a {@link OrmObject} with the {@link android.os.Parcelable} interface
 */
@Table(name = "entity_selectors")
@SyncedModel
public class EntitySelector extends OrmObject implements Parcelable
{

	/**
	 * the creator for {@link android.os.Parcelable}
	 */
	public static final Creator<EntitySelector>	CREATOR	= new EntitySelectorCreator();

	/**
	 * the alert to which this entity selector belongs
	 */
	@Column
	@SyncedField
	private Alert									mAlert;

	/**
	 * the original route id, converted {@link nl.selvoto.travelguide.util.valueconverter.EntitySelectorRouteIdConverter}
	 */
	@Column
	@SyncedField(name = "route_id", converter = "nl.selvoto.travelguide.util.valueconverter.EntitySelectorRouteIdConverter")
	private String										mOriginalRouteId;

	/**
	 * the parsed route
	 */
	@Column
	@SyncedField(name = "parsed_route_id")
	private Route										mRoute;

	/**
	 * the original stop id, converted {@link nl.selvoto.travelguide.util.valueconverter.EntitySelectorStopIdConverter}
	 */
	@Column
	@SyncedField(name = "stop_id", converter = "nl.selvoto.travelguide.util.valueconverter.EntitySelectorStopIdConverter")
	private String										mOriginalStopId;

	/**
	 * the parsed stop
	 */
	@Column
	@SyncedField(name = "parsed_stop_id")
	private Stop										mStop;

	/**
	 * empty constructor for creating an {@link OrmObject}
	 */
	public EntitySelector()
	{
		super();
	}

	/**
	 * only accessible for the {@link android.os.Parcelable} creator
	 * @param in
	 */
	EntitySelector(final Parcel in)
	{
		// Reads the route id, route, stop id and stop in that order, matching writeToParcel.
		super(in);
		this.mOriginalRouteId = in.readString();
		// The route and stop are nested Parcelables and may be null; readParcelable returns null
		// when null was written.
		this.mRoute = in.readParcelable(Route.class.getClassLoader());
		this.mOriginalStopId = in.readString();
		this.mStop = in.readParcelable(Stop.class.getClassLoader());
	}

	/**
	 * @return returns the original route id
	 */
	public String getOriginalRouteId()
	{
		return mOriginalRouteId;
	}

	/**
	 * @return returns the original stop id
	 */
	public String getOriginalStopId()
	{
		return mOriginalStopId;
	}

	/**
	 * @return returns the parsed route
	 */
	public Route getRoute()
	{
		return mRoute;
	}

	/**
	 * Returns the stop resolved from the converted stop id. The raw value is still available
	 * through getOriginalStopId.
	 */
	public Stop getStop()
	{
		return mStop;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags)
	{
		// Each original id is written just before the object parsed from it. The Parcel
		// constructor expects exactly this pairing and order.
		super.writeToParcel(dest, flags);
		dest.writeString(mOriginalRouteId);
		dest.writeParcelable(mRoute, flags);

		dest.writeString(mOriginalStopId);
		dest.writeParcelable(mStop, 0);
	}
}
