package nl.selvoto.travelguide.data2;

import nl.selvoto.travelguide.model.wrapper.AlertsWrapper;

/**
 * Posted sticky after the alerts load; the wrapper is null when loading failed.
 */
public class AlertsHolder {

    private final AlertsWrapper alerts;

    public AlertsHolder(AlertsWrapper alerts) {
        this.alerts = alerts;
    }

    public AlertsWrapper getAlerts() {
        return alerts;
    }
}
