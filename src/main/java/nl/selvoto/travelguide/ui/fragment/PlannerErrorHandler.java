/*
 * Error callback for a planner request. If the PlannerFragment is still attached, it logs the
 * failure, stops and hides the loader, and shows an error text as the planner adapter's empty
 * view. The text depends on the ErrorResult's status code, body and cause. Failures that arrive
 * after the fragment lost its activity are dropped.
 */
package nl.selvoto.travelguide.ui.fragment;

import android.view.View;

import org.apache.http.HttpException;

import me.nortavel.ormprovider.util.LogUtils;
import me.nortavel.ormsync.callback.ErrorCallback;
import me.nortavel.ormsync.error.ErrorResult;

import nl.selvoto.travelguide.Strings;

class PlannerErrorHandler implements ErrorCallback<ErrorResult> {

    final PlannerFragment fragment;

    PlannerErrorHandler(PlannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(ErrorResult result) {
        if (fragment.getActivity() != null) {
            LogUtils.logValues("Failed to download PlannerRequest");
            fragment.loader.setLoading(false);
            fragment.loader.setVisibility(View.GONE);

            // The bad-request text needs status 400, a body and an HttpException cause; every other failure
            // gets the generic planning error.
            if (result.getStatusCode() == 400 && result.getBody() != null && result.getCause() != null && result.getCause() instanceof HttpException) {
                fragment.errorText.setText(Strings.download_error_bad_request);
            } else {
                fragment.errorText.setText(Strings.download_error_plan);
            }
            fragment.plannerAdapter.setEmptyView(fragment.errorText);
        }
    }
}
