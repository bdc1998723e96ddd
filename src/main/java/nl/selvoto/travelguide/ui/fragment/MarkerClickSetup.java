/*
 * When the map becomes ready, installs an info-window click listener that passes the tapped
 * marker's title to the stored PlaceSelectionListener.
 */
package nl.selvoto.travelguide.ui.fragment;

class MarkerClickSetup implements com.google.android.gms.maps.OnMapReadyCallback {
    final MapDetailFragment fragment;
    final PlaceSelectionListener listener;

    MarkerClickSetup(MapDetailFragment fragment, PlaceSelectionListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
        googleMap.setOnInfoWindowClickListener(new MarkerClickListener(this));
    }
}
