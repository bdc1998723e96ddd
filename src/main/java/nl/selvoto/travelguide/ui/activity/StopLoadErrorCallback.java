package nl.selvoto.travelguide.ui.activity;

import me.nortavel.ormsync.callback.ErrorCallback;
import me.nortavel.ormsync.error.ErrorResult;

/**
 * On a load error, hides the loading and empty views and makes the error view the list's empty
 * view.
 */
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
        activity.loadingView.setVisibility(8);
        activity.emptyView.setVisibility(8);
        activity.listView.setEmptyView(activity.errorView);
    }

    final StopDetailActivity activity;
}
