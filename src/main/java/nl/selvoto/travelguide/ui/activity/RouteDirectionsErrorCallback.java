/*
 * On a failed route direction load, hides the loading bar and makes the download error view the
 * stop list's empty view.
 */
package nl.selvoto.travelguide.ui.activity;

import android.view.View;

import me.nortavel.ormsync.callback.ErrorCallback;
import me.nortavel.ormsync.error.ErrorResult;

class RouteDirectionsErrorCallback implements ErrorCallback<ErrorResult> {
    
    private final RouteDirectionDetailActivity activity;

    RouteDirectionsErrorCallback(RouteDirectionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(ErrorResult error) {
        activity.loadingBar.setVisibility(View.GONE);
        // From then on the error view shows whenever the stop list has no items.
        activity.stopList.setEmptyView(activity.downloadErrorView);
    }
}
