/*
 * Dialog button listener that forgets and dismisses the location dialog, then opens the system
 * location source settings screen from the fragment's activity.
 */
package nl.selvoto.travelguide.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Dismisses the location dialog and opens the location source settings.
 */
class LocationSettingsListener implements DialogInterface.OnClickListener {
    final PlannerFragment fragment;

    LocationSettingsListener(PlannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.locationDialog = null;
        dialog.dismiss();
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Uses getActivity, so the fragment must still be attached when the button is clicked.
        fragment.getActivity().startActivity(intent);
    }
}
