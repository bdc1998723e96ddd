/*
 * Handles loaded alerts: AlertLoader passes it as the SyncTask's success callback, so results
 * arrive through onFailure. It links each alert back to its wrapper and posts that wrapper sticky.
 */
package nl.selvoto.travelguide.util;

import java.util.List;

import de.greenrobot.event.EventBus;

import me.nortavel.ormsync.callback.ErrorCallback;

import nl.selvoto.travelguide.data2.AlertsHolder;
import nl.selvoto.travelguide.model.Alert;
import nl.selvoto.travelguide.model.wrapper.AlertsWrapper;

final class AlertsLoadedCallback implements ErrorCallback<List<AlertsWrapper>> {
    @Override
    public void onFailure(List<AlertsWrapper> wrappers) {
        // Only the first wrapper is used; an empty list throws IndexOutOfBoundsException here.
        AlertsWrapper wrapper = wrappers.get(0);
        for (Alert alert : wrapper.getAlerts()) {
            alert.setAlertsWrapper(wrapper);
        }
        EventBus.getDefault().postSticky(new AlertsHolder(wrapper));
    }
}
