/*
 * Contract for drawing vehicle markers on a map controller from vehicle positions and departure
 * times; the implementation in this package accepts null lists.
 */
package nl.selvoto.travelguide.ui.map;

import android.content.Context;

import java.util.List;

import nl.selvoto.travelguide.model.DepartureTime;
import nl.selvoto.travelguide.model.VehiclePosition;
import nl.selvoto.travelguide.ui.fragment.MapController;

public interface MarkerUpdater {
	void updateMarkers(Context context, MapController controller, List<VehiclePosition> oldPositions, List<DepartureTime> oldTimes);
}
