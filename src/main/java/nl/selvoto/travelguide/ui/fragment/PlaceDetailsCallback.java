/*
 * Receives downloaded details for one GooglePlace, stores the first entry of the list on that
 * place and refreshes the fragment so it can move on to the other side or to the plan request.
 */
package nl.selvoto.travelguide.ui.fragment;

import java.util.List;

import me.nortavel.ormprovider.util.LogUtils;
import me.nortavel.ormsync.callback.ErrorCallback;

import nl.selvoto.travelguide.model.GooglePlace;
import nl.selvoto.travelguide.model.GooglePlaceDetails;

class PlaceDetailsCallback implements ErrorCallback<List<GooglePlaceDetails>> {

    final PlannerFragment owner;

    final GooglePlace place;

    PlaceDetailsCallback(PlannerFragment owner, GooglePlace place) {
        this.owner = owner;
        this.place = place;
    }

    @Override
    public void onFailure(List<GooglePlaceDetails> googlePlaceDetailses) {
        place.setDetails(googlePlaceDetailses.get(0));
        LogUtils.logValues("Succesfully download GooglePlaceDetails");
        owner.refresh();
    }
}
