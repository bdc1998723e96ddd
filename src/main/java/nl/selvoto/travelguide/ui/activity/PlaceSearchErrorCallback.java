/*
 * On a failed place search, clears the results and shows the results container with the error view
 * as the list's empty view, and logs the cause when one is present.
 */
package nl.selvoto.travelguide.ui.activity;

import android.view.View;

import me.nortavel.ormprovider.util.LogUtils;
import me.nortavel.ormsync.callback.ErrorCallback;
import me.nortavel.ormsync.error.ErrorResult;

class PlaceSearchErrorCallback
    implements ErrorCallback<ErrorResult>
{
    PlaceSearchErrorCallback(PlaceSearchTextWatcher placesearchtextwatcher)
    {
        parent = placesearchtextwatcher;
    }

    @Override
    public void onFailure(ErrorResult errorresult)
    {
        // The error view becomes visible because the adapter is emptied right after, leaving the
        // list with no rows.
        parent.activity.resultsList.setEmptyView(parent.activity.errorView);
        parent.activity.placeAdapter.clear();
        parent.activity.resultsContainer.setVisibility(View.VISIBLE);
        if(errorresult != null && errorresult.getCause() != null)
            LogUtils.logError(DepartureTimesChooseActivity.class.getSimpleName(), errorresult.getCause().toString());
    }

    final PlaceSearchTextWatcher parent;
}
