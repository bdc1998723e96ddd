/*
 * Callback interface that is handed a support-library Fragment once it is ready.
 */
package nl.selvoto.travelguide.model.location;

import android.support.v4.app.Fragment;

public interface FragmentCallback {
    void onFragmentReady(Fragment fragment);
}
