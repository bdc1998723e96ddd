package nl.selvoto.travelguide.ui.fragment;

import d.a.a.a.c_2;

import nl.selvoto.travelguide.util.resource.SubscriptionResource;

class SubscriptionRemovalFilter implements c_2<SubscriptionResource>
{
    final DeleteSubscriptionSuccessCallback callback;

    SubscriptionRemovalFilter(DeleteSubscriptionSuccessCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public boolean a(SubscriptionResource input)
    {
        // True for every resource except those matching the subscription held by the owning
        // callback.
        return !input.getSubscription().matches(callback.subscription);
    }
}
