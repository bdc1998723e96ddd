/*
 * Agency record stored in the agencies table and filled by sync, with its string id turned into a
 * long by the named id converter. It can also travel through a Parcel carrying its id, name and
 * routes wrapper.
 */
package nl.selvoto.travelguide.model;

import android.os.Parcel;
import android.os.Parcelable;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Table;
import me.nortavel.ormsync.annotation.SyncedField;
import me.nortavel.ormsync.annotation.SyncedModel;
import me.nortavel.ormsync.model.OrmObject;

import nl.selvoto.travelguide.model.wrapper.RoutesWrapper;

/**
 * simple model representation of a {@link OrmObject} for the {@link android.os.Parcelable} interface
 */
@Table(name = "agencies")
@SyncedModel(idConverter = "nl.selvoto.travelguide.util.valueconverter.AgencyStringIdToLong")
public class Agency extends OrmObject implements Parcelable
{

	/**
	 * the creator for this object
	 */
	public static final Creator<Agency> CREATOR = new AgencyCreator();

	/**
	 * the agency id
	 */
	@Column
	@SyncedField
	private String mAgencyId;

	/**
	 * the name
	 */
	@Column
	@SyncedField
	private String mName;

	@Column(relationName = "relation_name_routes_wrapper")
	@SyncedField
	private RoutesWrapper	mRoutesWrapper;

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags)
	{
		// The superclass part is written first, and the Parcel constructor reads it first, so the
		// field order below must match the reads there exactly.
		super.writeToParcel(dest, flags);
		dest.writeString(mAgencyId);
		dest.writeString(mName);
		dest.writeParcelable(mRoutesWrapper, flags);
	}

	public Agency()
	{
		super();
	}

	/**
	 * only accessible from the {@link android.os.Parcelable.Creator}
	 *
	 * @param in
	 */
	Agency(final Parcel in)
	{
		super(in);
		this.mAgencyId = in.readString();
		this.mName = in.readString();
		// The class loader of RoutesWrapper is passed so the nested parcelable can be
		// unmarshalled.
		this.mRoutesWrapper = in.readParcelable(RoutesWrapper.class.getClassLoader());
	}
}
