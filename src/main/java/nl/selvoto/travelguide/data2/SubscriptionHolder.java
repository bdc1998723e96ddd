package nl.selvoto.travelguide.data2;

import nl.selvoto.travelguide.model.Subscription;

/**
 * Posted when a subscription is saved or removed; the subscription is null after a removal.
 */
public class SubscriptionHolder {

    private final Subscription subscription;

    public SubscriptionHolder(Subscription subscription) {
        this.subscription = subscription;
    }

    public Subscription getSubscription() {
        return subscription;
    }
}
