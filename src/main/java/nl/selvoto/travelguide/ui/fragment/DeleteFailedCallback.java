package nl.selvoto.travelguide.ui.fragment;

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
        // Assumes the fragment is still attached. getActivity() is used unchecked for both the
        // dialog and the progress indicator.
        new AlertDialog.Builder(fragment.getActivity())
                .setTitle(Strings.delete_object_failed_title)
                .setMessage(Strings.delete_object_failed_message)
                .setPositiveButton(Strings.ok, null)
                .create()
                .show();

        // Hides the indeterminate progress that RouteDirectionDeleteClickListener turns on before
        // removing a direction.
        fragment.getActivity().setProgressBarIndeterminateVisibility(false);
    }
}
