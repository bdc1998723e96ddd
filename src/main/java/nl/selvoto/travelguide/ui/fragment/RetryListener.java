/*
 * Dialog button listener that forgets and dismisses the location dialog, then calls refresh on the
 * fragment to try again.
 */
package nl.selvoto.travelguide.ui.fragment;

import android.content.DialogInterface;

/**
 * Dismisses the location dialog and refreshes the fragment.
 */
class RetryListener implements DialogInterface.OnClickListener {
    final PlannerFragment fragment;

    RetryListener(PlannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.locationDialog = null;
        dialog.dismiss();
        // refresh only filters content while the activity exists and is not finishing.
        fragment.refresh();
    }
}
