/*
 * Closes the ticket screen once the upload success dialog is confirmed: it reaches the activity
 * through the success listener, sets RESULT_OK for the caller, then finishes the activity.
 */
package nl.selvoto.travelguide.veolia.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;

class UploadSuccessDialogClickListener implements DialogInterface.OnClickListener
{
	final UploadSuccessListener successListener;

	UploadSuccessDialogClickListener(UploadSuccessListener successListener)
	{
		this.successListener = successListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		successListener.activity.setResult(Activity.RESULT_OK);
		successListener.activity.finish();
	}
}
