/*
 * Runnable that TimedHandler posts to refresh an activity repeatedly: each run calls refresh, then
 * asks the handler to post it again, until the handler is cancelled.
 */
package nl.selvoto.travelguide.util;

import nl.selvoto.travelguide.ui.activity.TravelguideBaseActivity;

class ActivityTicker implements Runnable {
    final TimedHandler handler;
    final TravelguideBaseActivity activity;
    ActivityTicker(TimedHandler handler, TravelguideBaseActivity activity) {
        this.activity = activity;
        this.handler = handler;
    }
    @Override
    public void run() {
        if(!handler.cancelled) {
            activity.refresh();
            handler.scheduleNext(this);
        }
    }
}
