/*
 * DeleteSubscriptionSuccessCallback uses this with CollectionUtils.filter. Resources whose
 * subscription matches the callback's subscription evaluate false and are removed.
 */
package nl.selvoto.travelguide.ui.fragment;

import org.apache.commons.collections4.Predicate;

import nl.selvoto.travelguide.util.resource.SubscriptionResource;

class SubscriptionRemovalFilter implements Predicate<SubscriptionResource>
{
    final DeleteSubscriptionSuccessCallback callback;

    SubscriptionRemovalFilter(DeleteSubscriptionSuccessCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public boolean evaluate(SubscriptionResource input)
    {
        return !input.getSubscription().matches(callback.subscription);
    }
}
