/*
 * On a failed stop load, hides the loading and empty views and sets the error view as the list's
 * empty view, so it appears while no rows exist.
 */
package nl.selvoto.travelguide.ui.activity;

import android.view.View;

import me.nortavel.ormsync.callback.ErrorCallback;
import me.nortavel.ormsync.error.ErrorResult;

class StopLoadErrorCallback
    implements ErrorCallback<ErrorResult>
{
    StopLoadErrorCallback(StopDetailActivity activity)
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
