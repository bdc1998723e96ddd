package nl.selvoto.travelguide.ui.fragment;

import d.a.a.a.c_2;

import nl.selvoto.travelguide.model.Subscription;
import nl.selvoto.travelguide.util.resource.SubscriptionResource;

class SubscriptionMismatchFilterBeta implements c_2<SubscriptionResource>
{
    final DepartureTimesFragment fragment;
    final Subscription subscription;

    SubscriptionMismatchFilterBeta(DepartureTimesFragment fragment, Subscription subscription)
    {
        this.fragment = fragment;
        this.subscription = subscription;
    }

    @Override
    public boolean a(SubscriptionResource input)
    {
        // Returns true unless the resource's subscription matches the captured one.
        // getSubscription() must not return null.
        return !input.getSubscription().matches(subscription);
    }
}
