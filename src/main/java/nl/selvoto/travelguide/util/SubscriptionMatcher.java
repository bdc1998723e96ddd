package nl.selvoto.travelguide.util;

import d.a.a.a.c_2;

import nl.selvoto.travelguide.model.Subscription;

/**
 * a returns subscription.matches(item), with the local subscription as the receiver.
 */
final class SubscriptionMatcher implements c_2<Subscription>
{
	final Subscription subscription;

	SubscriptionMatcher( Subscription subscription )
	{
		this.subscription = subscription;
	}

	@Override
	public boolean a( Subscription item )
	{
		return subscription.matches( item );
	}
}
