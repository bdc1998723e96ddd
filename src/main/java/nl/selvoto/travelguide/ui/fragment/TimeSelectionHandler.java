/*
 * Copies the departure and arrival times chosen in the time dialog onto the fragment, either of
 * which may be null, then refreshes it so the new time is shown and planned.
 */
package nl.selvoto.travelguide.ui.fragment;

import nl.selvoto.travelguide.ui.notification.DateTimeListener;

class TimeSelectionHandler implements DateTimeListener {

    final PlannerFragment owner;

    TimeSelectionHandler(PlannerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDateTimeChosen(Long departureTime, Long arrivalTime) {
        owner.departureTime = departureTime;
        owner.arrivalTime = arrivalTime;
        owner.refresh();
    }

}
