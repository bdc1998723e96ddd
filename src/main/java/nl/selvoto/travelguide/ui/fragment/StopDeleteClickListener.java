/*
 * A dialog button handler that asks the fragment to remove the held item as a RouteInfo; it does
 * not touch the progress indicator.
 */
package nl.selvoto.travelguide.ui.fragment;

import android.content.DialogInterface;

import me.nortavel.ormsync.model.OrmObject;

import nl.selvoto.travelguide.model.location.RouteInfo;

class StopDeleteClickListener implements DialogInterface.OnClickListener
{
    final DepartureTimesFragment fragment;
    final OrmObject item;

    StopDeleteClickListener(DepartureTimesFragment fragment, OrmObject item)
    {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The cast throws ClassCastException if the item is not a RouteInfo.
        fragment.removeStop((RouteInfo) item);
    }
}
