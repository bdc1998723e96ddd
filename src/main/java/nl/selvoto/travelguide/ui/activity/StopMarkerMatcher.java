package nl.selvoto.travelguide.ui.activity;

import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.util.StopRequests;

class StopMarkerMatcher implements org.apache.commons.collections4.Predicate<Stop> {
    
    private final RouteDirectionDetailActivity activity;
    private final com.google.android.gms.maps.model.Marker marker;

    StopMarkerMatcher(RouteDirectionDetailActivity activity, com.google.android.gms.maps.model.Marker marker) {
        this.activity = activity;
        this.marker = marker;
    }

    @Override
    public boolean evaluate(Stop stop) {
        // Compares marker.getTitle() with the shortened stop name. The marker text must therefore come
        // from shortenStationName.
        return marker.getTitle().equals(StopRequests.shortenStationName(stop.getName()));
    }
}
