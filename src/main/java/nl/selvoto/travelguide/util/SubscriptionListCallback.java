/*
 * Handles the result list of one subscription sync task. It merges the returned subscription into
 * the sticky SyncUserHolder user's list and decrements the shared pending counter. When the
 * counter reaches zero it runs onSuccess, which is the cache clear passed by syncSubscriptions,
 * and then onDone, or onFailure if a CompletionCallback set the shared flag.
 */
package nl.selvoto.travelguide.util;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import me.nortavel.ormsync.callback.ErrorCallback;

import nl.selvoto.travelguide.data2.SyncUserHolder;
import nl.selvoto.travelguide.model.Subscription;

final class SubscriptionListCallback implements ErrorCallback<List<Subscription>>
{
	final int[] counters;
	final boolean[] failedFlags;
	final Runnable onSuccess;
	final Runnable onDone;
	final Runnable onFailure;

	SubscriptionListCallback( int[] counters, boolean[] failedFlags, Runnable onSuccess, Runnable onDone, Runnable onFailure )
	{
		this.counters = counters;
		this.failedFlags = failedFlags;
		this.onSuccess = onSuccess;
		this.onDone = onDone;
		this.onFailure = onFailure;
	}

	@Override
	public void onFailure( List<Subscription> result )
	{
        counters[0]--;
		if ( result != null )
		{
            // Creates the user's list when it is null, then appends the first returned
            // subscription, or replaces the entry it matches. A non-null result is assumed to be non-empty.
            if ( EventBus.getDefault().getStickyEvent( SyncUserHolder.class ).getUser().getSubscriptions() == null )
                EventBus.getDefault().getStickyEvent( SyncUserHolder.class ).getUser().setSubscriptions( new ArrayList<Subscription>() );
            List<Subscription> subscriptions = EventBus.getDefault().getStickyEvent( SyncUserHolder.class ).getUser().getSubscriptions();
            // indexOf compares with Subscription.equals, so a matching entry is replaced in place
            // rather than appended a second time.
            int index = subscriptions.indexOf( result.get( 0 ) );
            if ( index >= 0 )
                subscriptions.set( index, result.get( 0 ) );
            else
                subscriptions.add( result.get( 0 ) );
		}
		if ( counters[0] == 0 && failedFlags[0] == false )
        {
            onSuccess.run();
            onDone.run();
        }
        else if ( counters[0] == 0 )
        {
            onSuccess.run();
            onFailure.run();
        }
	}
}
