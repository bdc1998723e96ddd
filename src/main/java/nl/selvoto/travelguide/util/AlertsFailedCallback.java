/*
 * Failure handler for the alerts request: runs the optional onDone first, then posts a sticky
 * AlertsHolder with a null wrapper, the same state published when no user is available.
 */
package nl.selvoto.travelguide.util;

import de.greenrobot.event.EventBus;

import me.nortavel.ormsync.error.ErrorResult;
import me.nortavel.ormsync.callback.ErrorCallback;

import nl.selvoto.travelguide.data2.AlertsHolder;

final class AlertsFailedCallback implements ErrorCallback<ErrorResult> {
    final Runnable onDone;
    AlertsFailedCallback(Runnable onDone) {
        this.onDone = onDone;
    }
    @Override
    public void onFailure(ErrorResult result) {
        if(onDone != null) {
            onDone.run();
        }
        EventBus.getDefault().postSticky(new AlertsHolder(null));
    }
}
