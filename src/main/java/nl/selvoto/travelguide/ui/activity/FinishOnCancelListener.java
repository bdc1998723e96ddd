/*
 * Closes the tabbed activity whenever the dialog it is attached to is cancelled, for example by
 * the back key.
 */
package nl.selvoto.travelguide.ui.activity;

import android.content.DialogInterface;

class FinishOnCancelListener
    implements DialogInterface.OnCancelListener
{
    FinishOnCancelListener(TabbedActivity tabbedactivity)
    {
        activity = tabbedactivity;
    }

    @Override
    public void onCancel(DialogInterface dialoginterface)
    {
        activity.finish();
    }

    final TabbedActivity activity;
}
