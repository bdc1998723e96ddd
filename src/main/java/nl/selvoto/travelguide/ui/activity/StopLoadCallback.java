/*
 * Applies a loaded stop: stores the first wrapper and its stop, merges the route directions of all
 * child stops onto the stop and links the stop back to its wrapper. It then refreshes views, draws
 * shapes now or after the list animation, and swaps the loading view for the empty view.
 */
package nl.selvoto.travelguide.ui.activity;

import android.os.Handler;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import me.nortavel.ormsync.callback.ErrorCallback;
import nl.selvoto.travelguide.IntegerResources;
import nl.selvoto.travelguide.model.RouteDirection;
import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.model.wrapper.StopWrapper;

class StopLoadCallback
    implements ErrorCallback<List<StopWrapper>>
{
    StopLoadCallback(StopDetailActivity activity, boolean flag)
    {
        this.activity = activity;
        animate = flag;
    }

    @Override
    public void onFailure(List<StopWrapper> stopwrappers)
    {
        if (stopwrappers.isEmpty())
            return;
        activity.stopWrapper = stopwrappers.get(0);
        activity.stopOrStation = activity.stopWrapper.getStop();
        // With no child stops, or an empty list of them, the stop keeps its own route directions.
        if(activity.stopWrapper.getChildStops() != null && activity.stopWrapper.getChildStops().size() > 0)
        {
            List<RouteDirection> directions = new ArrayList<>();
            // Example: child stops with directions [A, B] and [C] give [A, B, C]; duplicates are
            // kept.
            for(Stop stop : activity.stopWrapper.getChildStops())
                directions.addAll(stop.getDirections());

            ((Stop)activity.stopOrStation).setRouteDirections(directions);
        }
        List wrappers = new ArrayList<>();
        wrappers.add(activity.stopWrapper);
        ((Stop)activity.stopOrStation).setStopWrappers(wrappers);
        activity.updateViews();
        Runnable runnable = new ShapeDrawRunnable(this);
        // The delay is the animation_list_in integer resource, read as milliseconds by
        // postDelayed.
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
