/*
 * Dialog button handler that opens the alert detail screen for the first alert held by the stop
 * detail activity.
 */
package nl.selvoto.travelguide.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;

class AlertOpenClickListener
    implements DialogInterface.OnClickListener
{
    AlertOpenClickListener(StopDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        Intent intent = new Intent(activity, AlertDetailActivity.class);
        // Passes only the first element of alerts as a Parcelable extra; alerts must be non-empty
        // or next() throws NoSuchElementException.
        intent.putExtra("extra_alert", (Parcelable)activity.alerts.iterator().next());
        activity.startActivity(intent);
    }

    final StopDetailActivity activity;
}
