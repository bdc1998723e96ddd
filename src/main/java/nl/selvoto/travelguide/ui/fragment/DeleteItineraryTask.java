/*
 * Deletes one stored itinerary through the ORM layer, then hides the progress indicator that
 * DeleteItineraryListener turned on.
 */
package nl.selvoto.travelguide.ui.fragment;

import android.content.Context;

import me.nortavel.ormprovider.query.Dao;

import nl.selvoto.travelguide.model.Itinerary;
import nl.selvoto.travelguide.util.BackgroundTask;

class DeleteItineraryTask extends BackgroundTask {

    final DeleteItineraryListener parent;

    final Context context;

    DeleteItineraryTask(DeleteItineraryListener parent) {
        this.parent = parent;
        // The application context is taken once at construction; it is null if the fragment has no
        // activity at that moment.
        this.context = parent.owner.getActivity() != null ? parent.owner.getActivity().getApplicationContext() : null;
    }

    @Override
    public Object compute() {
        new Dao<Itinerary>(context, Itinerary.class, null, true).setWhere("mPlannerRequest(mFrom,mTo),mLegs(mIntermediateStops)").delete(parent.itinerary); // Delete the itinerary from database
        return null;
    }

    @Override
    protected void onResult(Object result) {
        // The fragment may have lost its activity by the time the result arrives, so the indicator
        // is reset only while one is attached.
        if (parent.owner.getActivity() != null) {
            parent.owner.getActivity().setProgressBarIndeterminateVisibility(false);
        }
    }

}
