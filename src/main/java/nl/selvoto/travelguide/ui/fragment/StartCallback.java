/*
 * One-method callback; TripLegDetailFragment passes one to MapController.setStartCallback.
 */
package nl.selvoto.travelguide.ui.fragment;

public interface StartCallback {
    void onReady();
}
