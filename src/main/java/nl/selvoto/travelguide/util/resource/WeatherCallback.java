/*
 * Stores the first WeatherInfo of a result as the owner's value and notifies listeners. loading is
 * set in every case, but loaded is set only when the list has an entry.
 */
package nl.selvoto.travelguide.util.resource;

import java.util.List;

import me.nortavel.ormsync.callback.ErrorCallback;
import nl.selvoto.travelguide.model.WeatherInfo;

class WeatherCallback implements ErrorCallback<List<WeatherInfo>>
{
    final WeatherResource owner;

    WeatherCallback(WeatherResource owner)
    {
        this.owner = owner;
    }

    @Override
    public void onFailure(List<WeatherInfo> weatherInfos)
    {
        owner.loading = true;

        if (weatherInfos != null && weatherInfos.size() > 0)
        {
            owner.loaded = true;
            owner.value = weatherInfos.get(0);

            // Notify listeners
            for (Object listener : owner.listeners)
                ((ResourceListener<WeatherInfo>) listener).onValue(owner.value);
        }
    }
}
