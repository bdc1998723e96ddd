/*
 * Error callback for the password reset request. It hides the activity's loading bar and shows a
 * dialog with the reset-failed title and message.
 */
package nl.selvoto.travelguide.ui.activity;

import android.support.v7.app.AlertDialog;
import android.view.View;

import me.nortavel.ormsync.callback.ErrorCallback;
import me.nortavel.ormsync.error.ErrorResult;

import nl.selvoto.travelguide.Strings;

class ResetPasswordFailureListener implements ErrorCallback<ErrorResult> {

    private final ResetPasswordActivity activity;

    ResetPasswordFailureListener(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(ErrorResult error) {
        // Views are touched only while getApplicationContext() returns non-null, so a callback
        // that arrives after that skips all UI work.
        if (activity.getApplicationContext() != null) {
            activity.loadingBar.setVisibility(View.GONE);
            // A positive button with a null listener only dismisses the dialog, so the user stays
            // on the reset screen and can try again.
            new AlertDialog.Builder(activity).setTitle(Strings.reset_password_failed_title)
                .setMessage(Strings.reset_password_failed_message)
                .setPositiveButton(Strings.ok, null).create()
                .show();
        }
    }
}
