/*
 * Error callback for a subscription save: it refreshes the star state, re-enables the star menu
 * item if the menu exists, and hides the progress view.
 */
package nl.selvoto.travelguide.ui.activity;

import android.view.View;

import me.nortavel.ormsync.callback.ErrorCallback;
import me.nortavel.ormsync.error.ErrorResult;
import nl.selvoto.travelguide.ViewIds;

/**
 * Handles subscription save errors
 */

class SubscriptionSaveCompleteListener implements ErrorCallback<ErrorResult> {

    final StopDetailActivity activity;

    SubscriptionSaveCompleteListener(StopDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(ErrorResult result) {
        this.activity.updateStarState();

        // The menu may not be created yet, hence the null check; the progress view has no such
        // guard.
        if (this.activity.menu != null) {
            this.activity.menu.findItem(ViewIds.mnStar).setEnabled(true);
        }
        this.activity.progressView.setVisibility(View.GONE);
    }
}
