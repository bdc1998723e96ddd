/*
 * Runnable that reloads the stop details by calling the activity's reloadStop.
 */
package nl.selvoto.travelguide.ui.activity;

class StopDetailRefreshRunnable implements Runnable {
    final StopDetailActivity activity;

    StopDetailRefreshRunnable(StopDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.reloadStop();
    }
}
