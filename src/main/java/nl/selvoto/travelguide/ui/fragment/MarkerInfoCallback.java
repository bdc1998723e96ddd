/*
 * One-method callback that onMapStateChanged notifies without passing any data.
 */
package nl.selvoto.travelguide.ui.fragment;

public interface MarkerInfoCallback {
    void onMapStateChanged();
}
