/*
 * Passes Google API client connection events to the fragment. On connect it refreshes the fragment
 * and then starts its weather download; suspension does nothing.
 */
package nl.selvoto.travelguide.ui.fragment;

import android.os.Bundle;

class MapConnectionCallbacks implements com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks
{
    final DepartureTimesFragment fragment;

    MapConnectionCallbacks(DepartureTimesFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onConnectionSuspended(int i)
    {

    }

    @Override
    public void onConnected(Bundle bundle)
    {
        fragment.refresh();
        fragment.downloadWeatherData();
    }
}
