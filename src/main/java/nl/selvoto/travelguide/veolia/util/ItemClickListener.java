/*
 * Called with the row's item and its adapter when a row is clicked.
 */
package nl.selvoto.travelguide.veolia.util;

import me.nortavel.ormprovider.model.Identifiable;

public interface ItemClickListener<Q extends Identifiable> {
    void onItemClick(Q object, ModelListAdapter<Q> adapter);
}
