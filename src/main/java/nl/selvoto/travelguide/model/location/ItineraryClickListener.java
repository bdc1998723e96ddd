/*
 * Click callback for itineraries, receiving the detail fragment and the View that was clicked.
 */
package nl.selvoto.travelguide.model.location;

import android.view.View;

import nl.selvoto.travelguide.ui.fragment.ItineraryDetailFragment;

public interface ItineraryClickListener {

    void onItineraryClick(ItineraryDetailFragment control, final View view);

}
