package nl.selvoto.travelguide.ui.activity;

class RouteDirectionRefreshRunnable implements Runnable {
    final RouteDirectionStopDetailActivity activity;

    RouteDirectionRefreshRunnable(RouteDirectionStopDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Wraps refreshData so it can be passed where a Runnable is expected.
        this.activity.refreshData();
    }
}
