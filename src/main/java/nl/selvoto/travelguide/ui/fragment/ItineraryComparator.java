/*
 * Orders itineraries by the end time of their last leg, latest first, for the stored-itinerary
 * list.
 */
package nl.selvoto.travelguide.ui.fragment;

import java.util.Comparator;

import nl.selvoto.travelguide.model.Itinerary;
import nl.selvoto.travelguide.model.TripLeg;

class ItineraryComparator implements Comparator<Itinerary> {

    final PlannerFragment owner;

    ItineraryComparator(PlannerFragment owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Itinerary lhs, Itinerary rhs) {
        return compareByLastLegTime(lhs, rhs);
    }

    public int compareByLastLegTime(Itinerary left, Itinerary right) {
        long leftEnd = ((TripLeg) left.getLegs().get(left.getLegs().size() - 1)).getEndTime();
        long rightEnd = ((TripLeg) right.getLegs().get(right.getLegs().size() - 1)).getEndTime();
        // The order is reversed: left ending at 2000 and right at 1000 gives -1, so left sorts
        // first. Each itinerary needs at least one leg.
        return rightEnd < leftEnd ? -1 : rightEnd == leftEnd ? 0 : 1;
    }

}
