/*
 * A predicate that holds for subscription resources whose subscription does not match the held
 * one. With CollectionUtils.filter, the matching entries are dropped.
 */
package nl.selvoto.travelguide.ui.fragment;

import org.apache.commons.collections4.Predicate;

import nl.selvoto.travelguide.model.Subscription;
import nl.selvoto.travelguide.util.resource.SubscriptionResource;

class SubscriptionMismatchFilter implements Predicate<SubscriptionResource>
{
    final DepartureTimesFragment fragment;
    final Subscription subscription;

    SubscriptionMismatchFilter(DepartureTimesFragment fragment, Subscription subscription)
    {
        this.fragment = fragment;
        this.subscription = subscription;
    }

    @Override
    public boolean evaluate(SubscriptionResource input)
    {
        // Whether two subscriptions match is left to Subscription.matches, called on the
        // resource's subscription.
        return !input.getSubscription().matches(subscription);
    }
}
