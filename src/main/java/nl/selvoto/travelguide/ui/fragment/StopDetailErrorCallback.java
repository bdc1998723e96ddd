/*
 * Logs a failed stop detail request and changes nothing else.
 */
package nl.selvoto.travelguide.ui.fragment;

import me.nortavel.ormprovider.util.LogUtils;
import me.nortavel.ormsync.callback.ErrorCallback;
import me.nortavel.ormsync.error.ErrorResult;

class StopDetailErrorCallback implements ErrorCallback<ErrorResult> {
    final StationListFragment fragment;

    StopDetailErrorCallback(StationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(ErrorResult result) {
        // No loadDirections call follows, so the item-by-item direction loading ends at the failed
        // position.
        LogUtils.logValues("failed");
        LogUtils.logValues("failed");
    }
}
