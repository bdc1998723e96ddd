package nl.selvoto.travelguide.veolia.ui.activity;

import android.app.AlertDialog;

import me.nortavel.ormsync.model.Mutation;
import me.nortavel.ormsync.mutation.MutationQueue;
import nl.selvoto.veolia.R;

/**
 * Shows the login failure dialog and starts a fresh login queue, but only while the login queue
 * still waits for the mutation.
 */
class LoginFailureRunnable
	implements Runnable
{
	final MijnVeoliaLoginActivity activity;
	final Mutation mutation;
	
	LoginFailureRunnable(
		MijnVeoliaLoginActivity activity,
		Mutation mutation
	)
	{
		this.activity = activity;
		this.mutation = mutation;
	}
	
	@Override
	public void run()
	{		
		// This runs later, so the screen may have left the foreground or be finishing by now. In
		// that case nothing is shown or reset.
		if (
			MijnVeoliaLoginActivity.resumed &&
			activity.getApplicationContext() != null &&
			!activity.isFinishing() &&
			activity.loginTask.isWaiting()
		)
		{
			activity.loadingView.setTitleAndMessage(null, null);
			new AlertDialog.Builder(activity)
				.setTitle(R.string.error_failed_to_login)
				.setMessage(R.string.error_failed_to_login_message)
				.setPositiveButton(R.string.ok, null)
				.create()
				.show();
			
			// The old queue is released before a new one replaces it.
			activity.loginTask.flush();
			activity.loginTask = new MutationQueue(activity, activity);
			activity.refresh();
		}
	}
	
}
