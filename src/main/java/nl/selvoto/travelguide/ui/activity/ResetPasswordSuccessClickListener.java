/*
 * Dialog button listener that finishes the reset-password activity, which it reaches through the
 * parent listener's package-private activity field.
 */
package nl.selvoto.travelguide.ui.activity;

import android.content.DialogInterface;

class ResetPasswordSuccessClickListener implements DialogInterface.OnClickListener {
    
    private final ResetPasswordSuccessListener parent;

    ResetPasswordSuccessClickListener(ResetPasswordSuccessListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.activity.finish();
    }
}
