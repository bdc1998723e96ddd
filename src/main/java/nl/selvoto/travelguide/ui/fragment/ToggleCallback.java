/*
 * Reports an enabled state; MapController.setMyLocationEnabled takes one alongside its flag.
 */
package nl.selvoto.travelguide.ui.fragment;

public interface ToggleCallback {
    void onToggled(boolean enabled);
}
