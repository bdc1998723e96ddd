/*
 * Subscription subclass whose annotations alone bind it to the subscriptions table and the
 * useradmin/user/subscriptions endpoint, exchanged as JSON under a subscription root.
 */
package nl.selvoto.travelguide.model;

import me.nortavel.ormprovider.annotation.Table;
import me.nortavel.ormsync.annotation.SyncedModel;

@SyncedModel(endpoint = "useradmin/user/subscriptions", relationField = "mSubscriptionTimeRanges", contentType = "application/json", rootElement = "subscription")
@Table(name = "subscriptions")
public class VeoliaSubscription extends Subscription
{
}
