/*
 * Restores the star menu after the request fails: it recomputes the subscription state, re-enables
 * the star item and hides its progress view.
 */
package nl.selvoto.travelguide.ui.activity;

import android.view.View;

import me.nortavel.ormsync.callback.ErrorCallback;
import me.nortavel.ormsync.error.ErrorResult;
import nl.selvoto.travelguide.ViewIds;

class StopRefreshFailureCallback
    implements ErrorCallback<ErrorResult>
{
    StopRefreshFailureCallback(StopDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onFailure(ErrorResult errorresult)
    {
        activity.updateSubscriptionState();
        // The activity's menu must already be set, or this throws NullPointerException.
        activity.menu.findItem(ViewIds.mnStar).setEnabled(true);
        activity.starProgressView.setVisibility(View.GONE);
    }

    final StopDetailActivity activity;
}
