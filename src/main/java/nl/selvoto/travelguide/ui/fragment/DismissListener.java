/*
 * Dialog button listener that drops the fragment's reference to the location dialog and then
 * dismisses that dialog.
 */
package nl.selvoto.travelguide.ui.fragment;

import android.content.DialogInterface;

/**
 * Clears and dismisses the location dialog.
 */
class DismissListener implements DialogInterface.OnClickListener {
    final PlannerFragment fragment;

    DismissListener(PlannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cleared first so the fragment no longer holds a dialog that is being closed.
        fragment.locationDialog = null;
        dialog.dismiss();
    }
}
