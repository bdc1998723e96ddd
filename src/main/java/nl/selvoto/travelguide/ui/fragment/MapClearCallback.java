package nl.selvoto.travelguide.ui.fragment;

/**
 * Each call runs b() on the map it receives and nothing else.
 */
class MapClearCallback implements com.google.android.gms.maps.q {
    final MapDetailFragment fragment;

    MapClearCallback(MapDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(com.google.android.gms.maps.c_2 googleMap) {
        googleMap.b();
    }
}
