package nl.selvoto.travelguide.ui.fragment;

import android.os.Bundle;

class MapConnectionCallbacks implements com.google.android.gms.common.api.q
{
    final DepartureTimesFragment fragment;

    MapConnectionCallbacks(DepartureTimesFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void a(int i)
    {

    }

    @Override
    public void a(Bundle bundle)
    {
        // On connection, refresh the list first, then start the weather download.
        fragment.refresh();
        fragment.downloadWeatherData();
    }
}
