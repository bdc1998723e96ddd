/*
 * Predicate that keeps a subscription resource when its subscription matches the given one, as
 * decided by Subscription.matches; the resource's subscription must be non-null.
 */
package nl.selvoto.travelguide.ui.fragment;

import nl.selvoto.travelguide.model.Subscription;
import nl.selvoto.travelguide.util.resource.SubscriptionResource;

class SubscriptionFilter implements org.apache.commons.collections4.Predicate<SubscriptionResource> {
    final DepartureTimesFragment parent;
    final Subscription subscription;

    SubscriptionFilter(DepartureTimesFragment parent, Subscription subscription) {
        this.parent = parent;
        this.subscription = subscription;
    }

    @Override
    public boolean evaluate(SubscriptionResource subscriptionResource) {
        return subscriptionResource.getSubscription().matches(subscription);
    }
}
