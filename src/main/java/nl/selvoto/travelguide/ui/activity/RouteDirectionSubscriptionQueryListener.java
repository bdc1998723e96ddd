/*
 * Callback for a subscription query that starts a RouteDirectionUnsubscribeTask holding this
 * listener, through which the task reads the activity and subscription.
 */
package nl.selvoto.travelguide.ui.activity;

import java.util.List;

import me.nortavel.ormsync.callback.ErrorCallback;
import nl.selvoto.travelguide.model.Subscription;

/**
 * Starts the unsubscribe task once the subscriptions are returned
 */
class RouteDirectionSubscriptionQueryListener implements ErrorCallback<List<Subscription>> {

    final RouteDirectionStopDetailActivity activity;
    final Subscription subscription;

    RouteDirectionSubscriptionQueryListener(RouteDirectionStopDetailActivity activity, Subscription subscription) {
        this.activity = activity;
        this.subscription = subscription;
    }

    @Override
    public void onFailure(List<Subscription> result) {

        // The returned list is not read; the subscription acted on is the one given at
        // construction.
        new RouteDirectionUnsubscribeTask(this).execute();
    }

}
