/*
 * Runnable that re-enables the activity's direction adapter, so this step can be handed to
 * anything that takes a Runnable.
 */
package nl.selvoto.travelguide.ui.activity;

class RouteDirectionAdapterRefreshRunnable implements Runnable {
    final RouteDirectionStopDetailActivity activity;

    RouteDirectionAdapterRefreshRunnable(RouteDirectionStopDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Enables the adapter again when run.
        this.activity.directionAdapter.setEnabled(true);
    }
}
