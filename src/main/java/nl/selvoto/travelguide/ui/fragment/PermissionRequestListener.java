/*
 * Dialog button listener that forgets and dismisses the location dialog, then asks the activity
 * for the fine location permission.
 */
package nl.selvoto.travelguide.ui.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

/**
 * Dismisses the location dialog and requests the fine location permission.
 */
class PermissionRequestListener implements DialogInterface.OnClickListener {
    final PlannerFragment fragment;

    PermissionRequestListener(PlannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.locationDialog = null;
        dialog.dismiss();

        // Request code 10 is handed back to the activity's permission result callback, which must
        // check for the same value.
        ActivityCompat.requestPermissions(fragment.getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                10);
    }
}
