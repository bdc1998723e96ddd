/*
 * Tells the user that a delete failed. When the failure callback fires and the fragment still has
 * an activity, it shows a dialog with a title, a message and a button that only closes it, then
 * turns off the activity's indeterminate progress indicator.
 */
package nl.selvoto.travelguide.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;

import me.nortavel.ormsync.callback.ErrorCallback;
import me.nortavel.ormsync.error.ErrorResult;

import nl.selvoto.travelguide.Strings;

class DeleteFailedCallback implements ErrorCallback<ErrorResult>
{
    final DepartureTimesFragment fragment;

    DeleteFailedCallback(DepartureTimesFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(ErrorResult errorResult)
    {
        // The fragment may have been detached. The activity is used for both the
        // dialog and the progress indicator.
        Activity activity = fragment.getActivity();
        if (activity == null)
        {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(Strings.delete_object_failed_title)
                .setMessage(Strings.delete_object_failed_message)
                .setPositiveButton(Strings.ok, null)
                .create()
                .show();

        // This runs after the dialog is shown; on the early return the indicator is left as it
        // was.
        activity.setProgressBarIndeterminateVisibility(false);
    }
}
