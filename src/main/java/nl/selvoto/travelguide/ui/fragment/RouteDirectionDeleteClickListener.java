/*
 * A dialog button handler that turns on the activity's indeterminate progress indicator and asks
 * the fragment to remove the held item as a RouteDirection.
 */
package nl.selvoto.travelguide.ui.fragment;

import android.content.DialogInterface;

import me.nortavel.ormsync.model.OrmObject;

import nl.selvoto.travelguide.model.RouteDirection;

class RouteDirectionDeleteClickListener implements DialogInterface.OnClickListener
{
    final DepartureTimesFragment fragment;
    final OrmObject item;

    RouteDirectionDeleteClickListener(DepartureTimesFragment fragment, OrmObject item)
    {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        fragment.getActivity().setProgressBarIndeterminateVisibility(true);

        // The item must be a RouteDirection, or this cast throws ClassCastException.
        fragment.removeDirection((RouteDirection) item);
    }
}
