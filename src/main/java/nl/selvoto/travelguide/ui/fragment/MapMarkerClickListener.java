/*
 * Answers each marker click by calling onRefresh() on the given RefreshListener, then returns
 * false so the map still runs its default marker-click behaviour.
 */
package nl.selvoto.travelguide.ui.fragment;

class MapMarkerClickListener implements com.google.android.gms.maps.GoogleMap.OnMarkerClickListener {
    final MapDetailFragment fragment;
    final RefreshListener mapHolder;

    MapMarkerClickListener(MapDetailFragment fragment, RefreshListener mapHolder) {
        this.fragment = fragment;
        this.mapHolder = mapHolder;
    }

    @Override
    public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
        mapHolder.onRefresh();
        return false;
    }
}
