/*
 * Once the map is ready, animates the camera so the given bounds fit the view, sized from the
 * screen width and two pixel values.
 */
package nl.selvoto.travelguide.ui.fragment;

import com.google.android.gms.maps.model.LatLngBounds;

import nl.selvoto.travelguide.DimensionResources;
import nl.selvoto.travelguide.util.DimensionUtils;
import nl.selvoto.travelguide.util.ScreenUtils;

class FitBoundsCallback implements com.google.android.gms.maps.OnMapReadyCallback {
    final MapDetailFragment fragment;
    final LatLngBounds bounds;

    FitBoundsCallback(MapDetailFragment fragment, LatLngBounds bounds) {
        this.fragment = fragment;
        this.bounds = bounds;
    }

    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
        int screenWidth = ScreenUtils.getScreenWidth(fragment.getActivity());
        int topPadding = DimensionUtils.dpToPx(185.0F, fragment.getResources());
        int bottomPadding = fragment.getResources().getDimensionPixelSize(DimensionResources.map_padding);
        // The four-int newLatLngBounds takes width, height and padding in that order, so
        // topPadding serves as the height and bottomPadding as the padding on every side.
        googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(bounds, screenWidth, topPadding, bottomPadding));
    }
}
