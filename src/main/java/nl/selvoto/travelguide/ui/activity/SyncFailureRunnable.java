/*
 * Ends a failed subscription sync started by LoginSyncCallback. It resets the progress dialog's
 * title and message to null, then shows a sync error dialog if the activity still has an
 * application context.
 */
package nl.selvoto.travelguide.ui.activity;

import android.app.AlertDialog;

import nl.selvoto.travelguide.Strings;

class SyncFailureRunnable implements Runnable {
  final LoginSyncCallback parent;

  SyncFailureRunnable(LoginSyncCallback parent) {
    this.parent = parent;
  }

  @Override
  public void run() {
    parent.dialog.setTitleAndMessage(null, null);
    if (parent.activity.getApplicationContext() == null) {
      return;
    }
    new AlertDialog.Builder(parent.activity).setTitle(Strings.error_login_sync_title)
        .setMessage(Strings.error_login_sync_message).setPositiveButton(Strings.ok, null).create()
        .show();
  }
}
