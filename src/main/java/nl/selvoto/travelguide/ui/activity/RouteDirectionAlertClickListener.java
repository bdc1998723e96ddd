/*
 * Dialog click listener that opens AlertDetailActivity for the route direction and passes the
 * alert as a Parcelable extra.
 */
package nl.selvoto.travelguide.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;

class RouteDirectionAlertClickListener implements DialogInterface.OnClickListener {
    
    private final RouteDirectionDetailActivity activity;

    RouteDirectionAlertClickListener(RouteDirectionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(activity, AlertDetailActivity.class);
        // Only the first alert in iteration order is sent, whichever item was clicked. The alerts
        // collection must hold at least one element, or next() throws.
        intent.putExtra("extra_alert", (Parcelable) activity.alerts.iterator().next());
        activity.startActivity(intent);
    }
}
