/*
 * True for resources whose subscription fails Subscription.matches against the held subscription,
 * so a filter keeps them and removes the matching ones.
 */
package nl.selvoto.travelguide.ui.fragment;

import org.apache.commons.collections4.Predicate;

import nl.selvoto.travelguide.model.Subscription;
import nl.selvoto.travelguide.util.resource.SubscriptionResource;

class SubscriptionMismatchFilterAlt implements Predicate<SubscriptionResource>
{
    final DepartureTimesFragment fragment;
    final Subscription subscription;

    SubscriptionMismatchFilterAlt(DepartureTimesFragment fragment, Subscription subscription)
    {
        this.fragment = fragment;
        this.subscription = subscription;
    }

    @Override
    public boolean evaluate(SubscriptionResource input)
    {
        // The result is the negated outcome of matches on the resource's subscription.
        return !input.getSubscription().matches(subscription);
    }
}
