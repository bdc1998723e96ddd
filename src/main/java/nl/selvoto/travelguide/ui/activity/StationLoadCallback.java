/*
 * Applies a loaded station: stores the first wrapper, copies its child stops onto the station,
 * refreshes the views, draws shapes now or after the list animation, and swaps the loading view
 * for the list's empty view.
 */
package nl.selvoto.travelguide.ui.activity;

import android.os.Handler;
import android.view.View;

import java.util.List;

import me.nortavel.ormsync.callback.ErrorCallback;
import nl.selvoto.travelguide.IntegerResources;
import nl.selvoto.travelguide.model.Station;
import nl.selvoto.travelguide.model.wrapper.StopWrapper;

class StationLoadCallback
    implements ErrorCallback<List<StopWrapper>>
{
    StationLoadCallback(StopDetailActivity activity, boolean flag)
    {
        this.activity = activity;
        animate = flag;
    }

    @Override
    public void onFailure(List<StopWrapper> stopwrappers)
    {
        // An empty result returns early and leaves the loading view showing.
        if (stopwrappers.isEmpty())
            return;
        activity.stopWrapper = stopwrappers.get(0);
        // stopOrStation must already be a Station, or the cast below throws.
        if(activity.stopWrapper.getChildStops() != null)
            ((Station)activity.stopOrStation).setStops(activity.stopWrapper.getChildStops());
        activity.updateViews();
        Runnable runnable = new StationShapeDrawRunnable(this);
        // While animating is true, shape drawing is delayed by the animation_list_in integer
        // resource, read as milliseconds by postDelayed.
        if(activity.animating)
            (new Handler()).postDelayed(runnable, activity.getResources().getInteger(IntegerResources.animation_list_in));
        else
            runnable.run();
        activity.loadingView.setVisibility(View.GONE);
        activity.errorView.setVisibility(View.GONE);
        activity.listView.setEmptyView(activity.emptyView);
    }

    final StopDetailActivity activity;
    final boolean animate;
}
