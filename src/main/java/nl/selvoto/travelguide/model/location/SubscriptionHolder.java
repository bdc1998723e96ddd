/*
 * Holds a mutable list of subscriptions that starts out empty; the getter returns the live list,
 * so any changes callers make stay in the holder.
 */
package nl.selvoto.travelguide.model.location;

import java.util.ArrayList;
import java.util.List;

import nl.selvoto.travelguide.model.Subscription;

public class SubscriptionHolder {

    private List<Subscription> subscriptions = new ArrayList<>();

    public List<Subscription> getSubscriptions() {
        return subscriptions;
    }

}
