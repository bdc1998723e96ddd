/*
 * A resource listener that tells the fragment a download finished whether a value or an error
 * update arrives, so both outcomes end the same way.
 */
package nl.selvoto.travelguide.ui.fragment;

import me.nortavel.ormsync.error.ErrorResult;
import me.nortavel.ormsync.model.OrmObject;

import nl.selvoto.travelguide.util.resource.ResourceListener;

class RefreshCallback<T extends OrmObject> implements ResourceListener<T>
{
    final DepartureTimesFragment fragment;

    RefreshCallback(DepartureTimesFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onValue(T object)
    {
        fragment.onDownloadFinished();
    }

    @Override
    public void onUpdate(ErrorResult error)
    {
        fragment.onDownloadFinished();
    }
}
