package nl.selvoto.travelguide.util;

import org.apache.commons.collections4.Predicate;

import nl.selvoto.travelguide.model.Subscription;

/**
 * evaluate returns subscription.matches(item), with the local subscription as the receiver.
 */
final class SubscriptionMatcher implements Predicate<Subscription>
{
	final Subscription subscription;

	SubscriptionMatcher( Subscription subscription )
	{
		this.subscription = subscription;
	}

	@Override
	public boolean evaluate( Subscription item )
	{
		return subscription.matches( item );
	}
}
