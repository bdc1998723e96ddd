/*
 * Error callback that only hides the small progress bar when a request fails, and does nothing if
 * the activity's application is null.
 */
package nl.selvoto.travelguide.ui.activity;

import android.view.View;

import me.nortavel.ormsync.callback.ErrorCallback;
import me.nortavel.ormsync.error.ErrorResult;

/**
 * Hides the progress view when a request fails
 */

class RouteDirectionStopHideListener implements ErrorCallback<ErrorResult> {

    private final RouteDirectionStopDetailActivity activity;

    RouteDirectionStopHideListener(RouteDirectionStopDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(ErrorResult result) {
        // Unlike the delete error listener, no dialog is shown here.
        if (activity.getApplication() != null) {
            activity.loadingSmallProgressBar.setVisibility(View.GONE);
        }
    }
}
