/*
 * SubscriptionTimeRange subclass that only adds table and sync annotations for
 * subscription_time_ranges.
 */
package nl.selvoto.travelguide.model;

import me.nortavel.ormprovider.annotation.Table;
import me.nortavel.ormsync.annotation.SyncedModel;

@SyncedModel
@Table(name = "subscription_time_ranges")
public class VeoliaSubscriptionTimeRange extends SubscriptionTimeRange
{
}
