/*
 * On a failed station load, hides the loading and empty views and makes the error view the list's
 * empty view, so it shows while the list has no rows.
 */
package nl.selvoto.travelguide.ui.activity;

import android.view.View;

import me.nortavel.ormsync.callback.ErrorCallback;
import me.nortavel.ormsync.error.ErrorResult;

class StationLoadErrorCallback
    implements ErrorCallback<ErrorResult>
{
    StationLoadErrorCallback(StopDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onFailure(ErrorResult errorresult)
    {
        activity.loadingView.setVisibility(View.GONE);
        activity.emptyView.setVisibility(View.GONE);
        activity.listView.setEmptyView(activity.errorView);
    }

    final StopDetailActivity activity;
}
