/*
 * Logs the body of a failed weather request; the weather views are left untouched, so the weather
 * layout stays as it was.
 */
package nl.selvoto.travelguide.ui.fragment;

import me.nortavel.ormprovider.util.LogUtils;
import me.nortavel.ormsync.callback.ErrorCallback;
import me.nortavel.ormsync.error.ErrorResult;

class WeatherErrorCallback implements ErrorCallback<ErrorResult> {
    final TripLegDetailFragment fragment;

    WeatherErrorCallback(TripLegDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(ErrorResult result) {
        LogUtils.logValues("Failed", result.getBody());
    }
}
