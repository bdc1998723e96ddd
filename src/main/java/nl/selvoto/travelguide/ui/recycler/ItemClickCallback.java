/*
 * Receives a row click together with the adapter's whole item list and that row's position.
 */
package nl.selvoto.travelguide.ui.recycler;

import android.view.View;

import java.util.List;

import me.nortavel.ormsync.model.OrmObject;

public interface ItemClickCallback<O extends OrmObject> {

    void onItemClick2(View view, List<O> objects, int position);

}
