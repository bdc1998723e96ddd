/*
 * EventBus subscriber that refreshes the activity's subscriptions when a SyncUserHolder arrives
 * whose user and subscription list are both set.
 */
package nl.selvoto.travelguide.ui.activity;

import nl.selvoto.travelguide.data2.SyncUserHolder;

/**
 * Class defining callbacks from eventbus
 */

class StopDetailEventHandler {

    final StopDetailActivity activity;

    StopDetailEventHandler(StopDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * EventBus finds this handler by its onEvent name and parameter type.
     */
    public void onEvent(SyncUserHolder holder) {
        if (holder.getUser() != null && holder.getUser().getSubscriptions() != null) {
            this.activity.refreshSubscriptions();
        }
    }
}
