/*
 * Error callback for the place-details download. If the PlannerFragment is still attached, it logs
 * the failure, stops and hides the loader, sets the location-data error text and makes that text
 * the planner adapter's empty view. Failures after the fragment is detached are ignored.
 */
package nl.selvoto.travelguide.ui.fragment;

import android.view.View;

import me.nortavel.ormprovider.util.LogUtils;
import me.nortavel.ormsync.callback.ErrorCallback;
import me.nortavel.ormsync.error.ErrorResult;

import nl.selvoto.travelguide.Strings;

class PlaceDetailsErrorHandler implements ErrorCallback<ErrorResult> {

    final PlannerFragment fragment;

    PlaceDetailsErrorHandler(PlannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(ErrorResult result) {
        if (fragment.getActivity() != null) {
            LogUtils.logValues("Failed to download GooglePlaceDetails");
            fragment.loader.setLoading(false);
            fragment.loader.setVisibility(View.GONE);
            fragment.errorText.setText(Strings.download_error_location_data);
            fragment.plannerAdapter.setEmptyView(fragment.errorText);
        }
    }
}
