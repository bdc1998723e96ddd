/*
 * Handles the confirm button of the delete dialog: it turns on the host activity's indeterminate
 * progress indicator and starts a DeleteItineraryTask, which reads the fragment and itinerary held
 * here.
 */
package nl.selvoto.travelguide.ui.fragment;

import android.content.DialogInterface;

import nl.selvoto.travelguide.model.Itinerary;

class DeleteItineraryListener implements DialogInterface.OnClickListener {

    final PlannerFragment owner;

    final Itinerary itinerary;

    DeleteItineraryListener(PlannerFragment owner, Itinerary itinerary) {
        this.owner = owner;
        this.itinerary = itinerary;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.getActivity().setProgressBarIndeterminateVisibility(true);
        new DeleteItineraryTask(this).execute();
    }

}
