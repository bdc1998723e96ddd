/*
 * Ends a successful subscription sync by setting the LoginSyncCallback progress dialog's title and
 * message to null.
 */
package nl.selvoto.travelguide.ui.activity;

class SyncSuccessRunnable implements Runnable {
  final LoginSyncCallback parent;

  SyncSuccessRunnable(LoginSyncCallback parent) {
    this.parent = parent;
  }

  @Override
  public void run() {
    parent.dialog.setTitleAndMessage(null, null);
  }
}
