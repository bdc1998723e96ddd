package nl.selvoto.travelguide.ui.fragment;

class MarkerClickSetup implements com.google.android.gms.maps.q {
    final MapDetailFragment fragment;
    final PlaceSelectionListener listener;

    MarkerClickSetup(MapDetailFragment fragment, PlaceSelectionListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public void a(com.google.android.gms.maps.c_2 googleMap) {
        // Marker clicks are routed to the PlaceSelectionListener stored in this setup.
        googleMap.a(new MarkerClickListener(this));
    }
}
