/*
 * Runnable wrapper around StopDetailActivity.reloadStop, doing the same as
 * StopDetailRefreshRunnable.
 */
package nl.selvoto.travelguide.ui.activity;

class StopDetailReloadRunnable implements Runnable {

    final StopDetailActivity activity;

    StopDetailReloadRunnable(StopDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.reloadStop();
    }
}
