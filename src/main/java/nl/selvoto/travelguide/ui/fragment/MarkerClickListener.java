package nl.selvoto.travelguide.ui.fragment;

class MarkerClickListener implements com.google.android.gms.maps.l {
    final MarkerClickSetup setup;

    MarkerClickListener(MarkerClickSetup setup) {
        this.setup = setup;
    }

    @Override
    public void a(com.google.android.gms.maps.model.d_2 marker) {
        // The marker's b() value is passed on as the selected place title.
        setup.listener.onPlaceSelected(marker.b());
    }
}
