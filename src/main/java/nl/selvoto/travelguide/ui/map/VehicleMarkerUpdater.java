/*
 * Places one map marker for each vehicle position that has coordinates. Each marker is labelled
 * with the trip's origin stop name. When DepartureMatcher finds a departure for the same trip, the
 * label also gets a countdown formatted from it. A position with no match in a non-empty departure
 * list is drawn as not stopped. With a null or empty list it is drawn with no countdown and no
 * flag.
 */
package nl.selvoto.travelguide.ui.map;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

import nl.selvoto.travelguide.model.DepartureTime;
import nl.selvoto.travelguide.model.VehiclePosition;
import nl.selvoto.travelguide.ui.fragment.MapController;
import nl.selvoto.travelguide.util.DepartureTimeFormatter;
import nl.selvoto.travelguide.util.MapUtils;

public class VehicleMarkerUpdater implements MarkerUpdater {
	@Override
	public void updateMarkers(Context context, MapController controller, List<VehiclePosition> vehiclePositions, List<DepartureTime> departureTimes) {
		if (vehiclePositions != null) {
			for (VehiclePosition position : vehiclePositions) {
				// A missing trip or origin stop falls back to an empty name rather than null.
				String originStopName = position.getParsedTrip() != null && position.getParsedTrip().getOriginStop() != null ? position.getParsedTrip().getOriginStop().getName() : "";
				String departureStr = null;
				boolean notStopped = false;

				// A null or empty departure list skips matching, which leaves departureStr null
				// and notStopped false.
				if (departureTimes != null && departureTimes.size() > 0) {
					DepartureTime departureTime = CollectionUtils.find(departureTimes, new DepartureMatcher(this, position));
					if (departureTime != null) {
						departureStr = DepartureTimeFormatter.formatCountdown(context.getResources(), departureTime);
						notStopped = false;
					} else {
						notStopped = true;
					}
				}

				// A position lacking either coordinate gets no marker at all.
				if (position.getLat() != null && position.getLng() != null) {
					controller.addMarker(new LatLng(position.getLat(), position.getLng()), MapUtils.createStopMarkerBitmap(context, originStopName, departureStr, notStopped), null, 0.5f, 1f, true);
				}
			}
		}
	}
}
