/*
 * Fills a weather row from a WeatherInfo item: a status image chosen by its color, the text, a
 * weather icon chosen by its icon name, and a temperature. Both images are looked up by resource
 * name when the row is bound. getIdentifier returns 0 for a name that matches no drawable.
 */
package nl.selvoto.travelguide.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import me.nortavel.ormsync.model.OrmObject;

import nl.selvoto.travelguide.Layout;
import nl.selvoto.travelguide.ViewIds;
import nl.selvoto.travelguide.model.WeatherInfo;
import nl.selvoto.travelguide.util.ListItemBinder;
import nl.selvoto.travelguide.util.ObjectListAdapter;

public class WeatherInfoListItem extends ListItemBinder<OrmObject> {
    ImageView statusIcon;
    TextView description;
    ImageView weatherIcon;
    TextView degrees;

    @Override
    public View createView(ViewGroup parent, LayoutInflater inflater) {
        // Inflates through the parent's context rather than the inflater that is passed in.
        View view = LayoutInflater.from(parent.getContext()).inflate(Layout.weather_info_list_item, parent, false);

        statusIcon = (ImageView) view.findViewById(ViewIds.imgvWeatherStatus);
        description = (TextView) view.findViewById(ViewIds.txtvDescription);
        weatherIcon = (ImageView) view.findViewById(ViewIds.imgvWeatherIcon);
        degrees = (TextView) view.findViewById(ViewIds.txtvDegrees);

        return view;
    }

    @Override
    public void bindView(View view, ObjectListAdapter<OrmObject> objects, int index) {
        // Items are held as OrmObject and cast here, so an item of any other type throws
        // ClassCastException.
        WeatherInfo weatherInfo = (WeatherInfo) objects.getItemAt(index);

        // The color word is replaced inside the string, so "green" becomes "paraplu_groen".
        // Replacements run in order and apply to every occurrence.
        statusIcon.setImageResource(
                statusIcon.getResources().getIdentifier(
                        weatherInfo.getColor()
                                .replace("green", "paraplu_groen")
                                .replace("orange", "paraplu_oranje")
                        .replace("red", "paraplu_rood"),
                        "drawable",
                        statusIcon.getContext().getPackageName()));
        description.setText(weatherInfo.getText());
        // The icon name is lowercased to match a drawable resource name.
        weatherIcon.setImageResource(
                weatherIcon.getResources().getIdentifier(
                        weatherInfo.getIconName().toLowerCase(),
                        "drawable",
                        weatherIcon.getContext().getPackageName()
                ));
        // Appends a degree sign to the whole number, so 12 shows as 12°. The %d conversion needs
        // an integer type from getTttt.
        degrees.setText(String.format("%d\u00b0", weatherInfo.getTttt()));
    }

    @Override
    public int getLayoutId() {
        return 3;
    }
}
