package nl.selvoto.travelguide.ui.fragment;

/**
 * Each call runs clear() on the map it receives and nothing else.
 */
class MapClearCallback implements com.google.android.gms.maps.OnMapReadyCallback {
    final MapDetailFragment fragment;

    MapClearCallback(MapDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
        googleMap.clear();
    }
}
