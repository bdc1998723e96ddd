package nl.selvoto.travelguide.ui.activity;

class RouteDirectionAdapterRefreshRunnable implements Runnable {
    final RouteDirectionStopDetailActivity activity;

    RouteDirectionAdapterRefreshRunnable(RouteDirectionStopDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Turns the adapter's automatic change notification back on when run.
        this.activity.adapter.setNotifyOnChange(true);
    }
}
