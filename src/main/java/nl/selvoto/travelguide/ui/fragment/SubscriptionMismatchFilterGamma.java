/*
 * A predicate over subscription resources that rejects those whose subscription matches the held
 * one and accepts all others.
 */
package nl.selvoto.travelguide.ui.fragment;

import org.apache.commons.collections4.Predicate;

import nl.selvoto.travelguide.model.Subscription;
import nl.selvoto.travelguide.util.resource.SubscriptionResource;

class SubscriptionMismatchFilterGamma implements Predicate<SubscriptionResource>
{
    final DepartureTimesFragment fragment;
    final Subscription subscription;

    SubscriptionMismatchFilterGamma(DepartureTimesFragment fragment, Subscription subscription)
    {
        this.fragment = fragment;
        this.subscription = subscription;
    }

    @Override
    public boolean evaluate(SubscriptionResource input)
    {
        // Subscription.matches decides matching; the predicate returns its negation.
        return !input.getSubscription().matches(subscription);
    }
}
