/*
 * Runnable that makes the alert screen's empty view visible and hides its scroll view.
 */
package nl.selvoto.travelguide.ui.activity;

import android.view.View;

class ShowAlertContent implements Runnable {
    
    private final AlertDetailActivity activity;

    ShowAlertContent(AlertDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.emptyView.setVisibility(View.VISIBLE);
        activity.scrollView.setVisibility(View.GONE);
    }
}
