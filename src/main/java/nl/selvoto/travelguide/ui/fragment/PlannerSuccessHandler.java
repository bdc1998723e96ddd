/*
 * Receives the planner response list through onFailure and applies it only if the PlannerFragment
 * is attached and its request parameters still match the ones captured at construction. In that
 * case it stores the first PlannerRequest on the fragment, copies the origin, destination and
 * current-location flags into it, and links every itinerary back to it. It then renames the
 * endpoint stops of each itinerary, and hands the itineraries to the planner adapter with a change
 * notice chosen by comparing the old and new item counts.
 */
package nl.selvoto.travelguide.ui.fragment;

import android.view.View;

import java.util.List;

import me.nortavel.ormsync.callback.ErrorCallback;

import nl.selvoto.travelguide.Strings;
import nl.selvoto.travelguide.model.GooglePlace;
import nl.selvoto.travelguide.model.Itinerary;
import nl.selvoto.travelguide.model.PlannerRequest;
import nl.selvoto.travelguide.model.TripLeg;

class PlannerSuccessHandler implements ErrorCallback<List<PlannerRequest>> {

    /**
     * Captured when the request is made and compared with the fragment's current values when the
     * response arrives.
     */
    final GooglePlace origin;
    final GooglePlace destination;
    final PlannerFragment fragment;
    final boolean fromCurrentLocation;
    final boolean toCurrentLocation;

    PlannerSuccessHandler(PlannerFragment fragment, GooglePlace origin, GooglePlace destination, boolean fromCurrentLocation, boolean toCurrentLocation) {
        this.fragment = fragment;
        this.origin = origin;
        this.destination = destination;
        this.fromCurrentLocation = fromCurrentLocation;
        this.toCurrentLocation = toCurrentLocation;
    }

    @Override
    public void onFailure(List<PlannerRequest> plannerRequest) {
        if (fragment.getActivity() == null) {
            return;
        }
        // Only use the result if the request parameters are still the same.
        if (origin == fragment.mDepartureLocation &&
                destination == fragment.mArrivalLocation &&
                fromCurrentLocation == fragment.mDepartureIsCurrent &&
                toCurrentLocation == fragment.mArrivalIsCurrent) {

            fragment.loader.setLoading(false);
            // Only the first element of the response list is used.
            fragment.plannerRequest = plannerRequest.get(0);
            fragment.plannerRequest.setDepartureIsCurrentLocation(fromCurrentLocation);
            fragment.plannerRequest.setFrom(origin);
            fragment.plannerRequest.setArrivalIsCurrentLocation(toCurrentLocation);
            fragment.plannerRequest.setTo(destination);
            for (Itinerary itinerary : fragment.plannerRequest.getItineraries()) {
                itinerary.setPlannerRequest(fragment.plannerRequest);

                List<TripLeg> tripLegs = itinerary.getLegs();
                for (int i = 0; i < tripLegs.size(); i++) {
                    TripLeg leg = tripLegs.get(i);

                    // For the first leg, the first intermediate stop is named "current location"
                    // or given the origin's description. A single-leg itinerary passes both this
                    // check and the last-leg check below.
                    if (i == 0) {
                        if (fragment.plannerRequest.isDepartureIsCurrentLocation() && leg.getIntermediateStops().size() > 0) {
                            leg.getIntermediateStops().get(0).setName(fragment.getResources().getString(Strings.current_location));
                        } else if (leg.getIntermediateStops().size() > 0) {
                            leg.getIntermediateStops().get(0).setName(fragment.plannerRequest.getFrom().getDescription());
                        }
                    }

                    // For the last leg, the last intermediate stop gets the destination name in
                    // the same way; legs with no intermediate stops keep their names.
                    if (i == tripLegs.size() - 1 && leg.getIntermediateStops().size() > 0) {
                        if (fragment.plannerRequest.isArrivalIsCurrentLocation()) {
                            leg.getIntermediateStops().get(leg.getIntermediateStops().size() - 1).setName(fragment.getResources().getString(Strings.current_location));
                        } else {
                            leg.getIntermediateStops().get(leg.getIntermediateStops().size() - 1).setName(fragment.plannerRequest.getTo().getDescription());
                        }
                    }
                }
            }

            // The no-trips text becomes the empty view, so it shows only if the adapter ends up
            // with no itineraries.
            fragment.errorText.setText(Strings.error_no_trips);
            fragment.loader.setVisibility(View.GONE);
            fragment.plannerAdapter.setEmptyView(fragment.errorText);
            // With 3 itineraries, an empty adapter gets notifyRangeInserted(0, 2). An adapter
            // already holding 3 items gets notifyRangeChanged(0, 2). Any other count triggers
            // notifyAllChanged.
            if (fragment.plannerAdapter.getItems().size() == 0) {
                fragment.plannerAdapter.setItems(fragment.plannerRequest.getItineraries());
                fragment.plannerAdapter.notifyRangeInserted(0, fragment.plannerAdapter.getItems().size() - 1);
            } else if (fragment.plannerAdapter.getItems().size() == fragment.plannerRequest.getItineraries().size()) {
                fragment.plannerAdapter.setItems(fragment.plannerRequest.getItineraries());
                fragment.plannerAdapter.notifyRangeChanged(0, fragment.plannerAdapter.getItems().size() - 1);
            } else {
                fragment.plannerAdapter.setItems(fragment.plannerRequest.getItineraries());
                fragment.plannerAdapter.notifyAllChanged();
            }
            fragment.plannerAdapter.update();
        }
    }
}
