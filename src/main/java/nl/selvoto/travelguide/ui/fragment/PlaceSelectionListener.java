/*
 * Receives the title of a selected place; MarkerClickListener supplies marker titles.
 */
package nl.selvoto.travelguide.ui.fragment;

public interface PlaceSelectionListener {
    void onPlaceSelected(String title);
}
