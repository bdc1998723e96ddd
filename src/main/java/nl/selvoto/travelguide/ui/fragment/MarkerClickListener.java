package nl.selvoto.travelguide.ui.fragment;

class MarkerClickListener implements com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener {
    final MarkerClickSetup setup;

    MarkerClickListener(MarkerClickSetup setup) {
        this.setup = setup;
    }

    @Override
    public void onInfoWindowClick(com.google.android.gms.maps.model.Marker marker) {
        // The marker's getTitle() value is passed on as the selected place title.
        setup.listener.onPlaceSelected(marker.getTitle());
    }
}
