/*
 * Error callback for a subscription delete: on failure it hides the small progress bar and shows
 * an alert with the delete-error title and message, and does neither when the activity's
 * application context is null.
 */
package nl.selvoto.travelguide.ui.activity;

import android.view.View;

import me.nortavel.ormsync.callback.ErrorCallback;
import me.nortavel.ormsync.error.ErrorResult;
import nl.selvoto.veolia.R;

/**
 * Handles subscription delete errors
 */

class RouteDirectionDeleteErrorListener implements ErrorCallback<ErrorResult> {

    final RouteDirectionStopDetailActivity activity;

    RouteDirectionDeleteErrorListener(RouteDirectionStopDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(ErrorResult result) {
        if (activity.getApplicationContext() != null) {
            activity.loadingSmallProgressBar.setVisibility(View.GONE);
            // The dialog is built on the activity, not the application context, because an
            // AlertDialog needs an activity window to show in.
            new android.support.v7.app.AlertDialog.Builder(activity)
                    .setTitle(R.string.error_delete_subscription_title)
                    .setMessage(R.string.error_delete_subscription_message)
                    .create().show();
        }
    }
}
