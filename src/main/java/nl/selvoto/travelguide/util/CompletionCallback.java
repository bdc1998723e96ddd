/*
 * Error handler for one queued subscription task. It shares the counter and failure-flag arrays
 * with SubscriptionListCallback, so whichever callback fires last finishes the batch.
 */
package nl.selvoto.travelguide.util;

import me.nortavel.ormsync.callback.ErrorCallback;
import me.nortavel.ormsync.error.ErrorResult;

final class CompletionCallback implements ErrorCallback<ErrorResult>
{
	final int[] counter;
	final boolean[] flags;
	final Runnable onComplete;
	final Runnable onError;

	CompletionCallback( int[] counter, boolean[] flags, Runnable onComplete, Runnable onError )
	{
		this.counter = counter;
		this.flags = flags;
		this.onComplete = onComplete;
		this.onError = onError;
	}

	@Override
	public void onFailure( ErrorResult result )
	{
		counter[0]--;
		flags[0] = true;
		// Zero means this was the last outstanding task.
		if ( counter[0] == 0 )
		{
			onComplete.run();
			onError.run();
		}
	}
}
