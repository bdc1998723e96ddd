/*
 * Selects a subscription that covers the whole stop or station being shown rather than a single
 * route.
 */
package nl.selvoto.travelguide.ui.activity;

import org.apache.commons.collections4.Predicate;
import nl.selvoto.travelguide.model.Station;
import nl.selvoto.travelguide.model.Stop;
import nl.selvoto.travelguide.model.Subscription;

class SubscriptionMatchPredicate
    implements Predicate<Subscription>
{
    SubscriptionMatchPredicate(StopDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean evaluate(Subscription subscription)
    {
        // A station's id is compared against the subscription's stop id as well; any subscription
        // with a non-null route id never matches.
        return (activity.stopOrStation instanceof Stop ? ((Stop)activity.stopOrStation).getStopId() : ((Station)activity.stopOrStation).getStationId())
                .equals(subscription.getStopId())
                && subscription.getRouteId() == null;
    }

    final StopDetailActivity activity;
}
