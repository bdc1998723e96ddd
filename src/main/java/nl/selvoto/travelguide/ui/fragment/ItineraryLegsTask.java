package nl.selvoto.travelguide.ui.fragment;

import android.view.MenuItem;
import android.view.View;

import me.nortavel.ormprovider.query.Dao;

import nl.selvoto.travelguide.model.Itinerary;
import nl.selvoto.travelguide.ui.activity.ItineraryDetailActivity;
import nl.selvoto.travelguide.util.BackgroundTask;

class ItineraryLegsTask extends BackgroundTask {
    final ItineraryDetailFragment fragment;
    final MenuItem item;

    ItineraryLegsTask(ItineraryDetailFragment fragment, MenuItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    /**
     * The write is chosen by the current flag: a favourite is deleted, anything else is inserted.
     */
    @Override
    public Object compute() {
        // Only apply the favorite change while the fragment is still attached to an activity.
        if (fragment.getActivity() != null) {
            // A locked session: the stored list reloads only once the legs are written too.
            Dao<Itinerary> dao = new Dao<>(fragment.getActivity(), Itinerary.class, null, true).setWhere("mPlannerRequest(mFrom,mTo),mLegs(mIntermediateStops)");
            if (fragment.favorite) {
                dao.delete(fragment.itinerary);
            } else {
                dao.insert(fragment.itinerary);
            }
        }
        return null;
    }

    @Override
    protected void onResult(Object o) {
        if (fragment.getActivity() != null) {
            // Hide the progress view and enable the action item again.
            fragment.progressBar.setVisibility(View.GONE);
            // The flag flips only after the write, and only while attached. A detached fragment
            // keeps its old value.
            fragment.favorite = !fragment.favorite;
            item.setEnabled(true);
            ((ItineraryDetailActivity) fragment.getActivity()).setFinishBlocked(false);
        }
    }
}
