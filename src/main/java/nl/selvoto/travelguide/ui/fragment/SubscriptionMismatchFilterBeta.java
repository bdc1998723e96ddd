/*
 * Evaluates to true when a resource's subscription does not match the held subscription, letting a
 * collection filter discard the matching resources.
 */
package nl.selvoto.travelguide.ui.fragment;

import org.apache.commons.collections4.Predicate;

import nl.selvoto.travelguide.model.Subscription;
import nl.selvoto.travelguide.util.resource.SubscriptionResource;

class SubscriptionMismatchFilterBeta implements Predicate<SubscriptionResource>
{
    final DepartureTimesFragment fragment;
    final Subscription subscription;

    SubscriptionMismatchFilterBeta(DepartureTimesFragment fragment, Subscription subscription)
    {
        this.fragment = fragment;
        this.subscription = subscription;
    }

    @Override
    public boolean evaluate(SubscriptionResource input)
    {
        // The match test is delegated to Subscription.matches and then inverted.
        return !input.getSubscription().matches(subscription);
    }
}
