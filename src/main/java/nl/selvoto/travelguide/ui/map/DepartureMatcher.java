/*
 * Predicate that picks, from a list of departure times, the one whose trip id equals the trip id
 * of the given vehicle position.
 */
package nl.selvoto.travelguide.ui.map;

import org.apache.commons.collections4.Predicate;

import nl.selvoto.travelguide.model.DepartureTime;
import nl.selvoto.travelguide.model.VehiclePosition;

class DepartureMatcher implements Predicate<DepartureTime> {
	final VehicleMarkerUpdater owner;
	final VehiclePosition position;

	DepartureMatcher(VehicleMarkerUpdater owner, VehiclePosition position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public boolean evaluate(DepartureTime object) {
		// Both null checks run before equals, so a time without a parsed trip, or a position
		// without a trip id, never matches.
		return object.getParsedTrip() != null &&
				position.getTripId() != null &&
				object.getTripId().equals(position.getTripId());
	}
}
