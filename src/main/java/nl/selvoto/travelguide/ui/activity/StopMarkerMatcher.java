package nl.selvoto.travelguide.ui.activity;

import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.util.StopRequests;

class StopMarkerMatcher implements d.a.a.a.c_2<Stop> {
    
    private final RouteDirectionDetailActivity activity;
    private final com.google.android.gms.maps.model.d_2 marker;

    StopMarkerMatcher(RouteDirectionDetailActivity activity, com.google.android.gms.maps.model.d_2 marker) {
        this.activity = activity;
        this.marker = marker;
    }

    @Override
    public boolean a(Stop stop) {
        // Compares marker.b() with the shortened stop name. The marker text must therefore come
        // from shortenStationName.
        return marker.b().equals(StopRequests.shortenStationName(stop.getName()));
    }
}
