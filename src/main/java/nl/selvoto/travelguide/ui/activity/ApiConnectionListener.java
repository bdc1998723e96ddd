/*
 * Forwards Google API client connection callbacks to a DepartureTimesChooseActivity: a successful
 * connection calls its onApiConnected, and a suspension does nothing.
 */
package nl.selvoto.travelguide.ui.activity;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

class ApiConnectionListener implements GoogleApiClient.ConnectionCallbacks {
  final DepartureTimesChooseActivity activity;

  ApiConnectionListener(DepartureTimesChooseActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onConnected(Bundle bundle) {
    activity.onApiConnected();
  }

  @Override
  public void onConnectionSuspended(int i) {

  }
}
