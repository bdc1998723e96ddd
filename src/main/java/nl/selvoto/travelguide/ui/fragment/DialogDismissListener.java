/*
 * Dialog button handler that clears the PlannerFragment's locationDialog reference and then
 * dismisses the dialog.
 */
package nl.selvoto.travelguide.ui.fragment;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {

    final PlannerFragment fragment;

    DialogDismissListener(PlannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.locationDialog = null;
        dialog.dismiss();
    }
}
