/*
 * Opens AlertDetailActivity for the alert the user picked in a dialog, found by walking the
 * activity's alerts up to position which.
 */
package nl.selvoto.travelguide.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;

import java.util.Iterator;

import nl.selvoto.travelguide.model.Alert;

class RouteDirectionStopAlertClickListener implements DialogInterface.OnClickListener {

    private final RouteDirectionStopDetailActivity activity;

    RouteDirectionStopAlertClickListener(RouteDirectionStopDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Alert selectedAlert = null;
        Iterator<Alert> iterator = activity.alerts.iterator();
        // Element 0 is taken before the loop, so alerts must not be empty.
        selectedAlert = iterator.next();
        // The loop advances which more times. For example, which 2 runs with index 1 and then 0
        // and lands on element 2. A negative which, such as a dialog button code, keeps element 0.
        // An index past the end stops at the last alert.
        for (int index = which - 1; iterator.hasNext() && index >= 0; index--) {
            selectedAlert = iterator.next();
        }

        Intent intent = new Intent(activity, AlertDetailActivity.class);
        intent.putExtra("extra_alert", (Parcelable) selectedAlert);
        activity.startActivity(intent);
    }
}
