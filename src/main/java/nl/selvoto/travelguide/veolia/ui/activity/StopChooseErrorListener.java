/*
 * Handles a failed stop lookup by writing "failed" to the log. The error itself is not read and
 * the screen is not changed.
 */
package nl.selvoto.travelguide.veolia.ui.activity;

import me.nortavel.ormprovider.util.LogUtils;
import me.nortavel.ormsync.callback.ErrorCallback;
import me.nortavel.ormsync.error.ErrorResult;

class StopChooseErrorListener implements ErrorCallback<ErrorResult> {
    final MijnVeoliaStopChooseActivity activity;

    StopChooseErrorListener(MijnVeoliaStopChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(ErrorResult error) {

        LogUtils.logValues(
            new Object[]{"failed"}
        );
        
        LogUtils.logValues(
            new Object[]{"failed"}
        );
    }
}
