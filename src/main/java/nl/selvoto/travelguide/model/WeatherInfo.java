/*
 * Weather reading for a location, stored in weather_info and filled by sync from keys such as
 * WXCO, TTTT and Validdt. Unlike the trip models it is not Parcelable, and it exposes only
 * getters.
 */
package nl.selvoto.travelguide.model;

import java.util.Calendar;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Table;
import me.nortavel.ormsync.annotation.SyncedField;
import me.nortavel.ormsync.annotation.SyncedModel;
import me.nortavel.ormsync.model.OrmObject;

@SyncedModel
@Table(name = "weather_info")
public class WeatherInfo extends OrmObject
{
    @SyncedField @Column private String mColor;
    @SyncedField(name = "WXCO") @Column private String mIconName;
    @SyncedField @Column private String mText;
    @SyncedField(name = "TTTT") @Column private int mTttt;
    @SyncedField(name = "LocationName") @Column private String mLocationName;
    /**
     * Parsed into a Calendar using the pattern yyyy-MM-dd HH:mm:ss, and no getter returns it.
     */
    @SyncedField(name = "Validdt", dateFormat = "yyyy-MM-dd HH:mm:ss") @Column private Calendar mValid;

    public String getIconName()
    {
        return mIconName;
    }

    public int getTttt()
    {
        return mTttt;
    }

    public String getColor()
    {
        return mColor;
    }

    public String getText()
    {
        return mText;
    }

    /**
     * Returns the location name, despite the method's shorter name.
     */
    public String getName()
    {
        return mLocationName;
    }
}
