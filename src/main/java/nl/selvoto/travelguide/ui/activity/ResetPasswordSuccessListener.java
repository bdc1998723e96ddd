/*
 * Callback that receives the list of reset responses, hides the loading bar and shows the
 * reset-success dialog. The dialog's OK button finishes the activity through
 * ResetPasswordSuccessClickListener.
 */
package nl.selvoto.travelguide.ui.activity;

import android.support.v7.app.AlertDialog;
import android.view.View;

import java.util.List;

import me.nortavel.ormsync.callback.ErrorCallback;

import nl.selvoto.travelguide.Strings;
import nl.selvoto.travelguide.model.ResetPasswordResponse;

class ResetPasswordSuccessListener implements ErrorCallback<List<ResetPasswordResponse>> {
    
    /**
     * Package-private so that ResetPasswordSuccessClickListener can finish this activity.
     */
    final ResetPasswordActivity activity;

    ResetPasswordSuccessListener(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(List<ResetPasswordResponse> object) {
        // This is the same guard as the failure path: no UI work is done when
        // getApplicationContext() is null.
        if (activity.getApplicationContext() != null) {
            activity.loadingBar.setVisibility(View.GONE);
            new AlertDialog.Builder(activity).setTitle(Strings.reset_password_success_title)
                .setMessage(Strings.reset_password_success_message)
                .setPositiveButton(Strings.ok, new ResetPasswordSuccessClickListener(this)).create()
                .show();
        }
    }
}
