/*
 * Click handler for the OK button of the upload error dialog; it performs no action of its own and
 * leaves the activity open.
 */
package nl.selvoto.travelguide.veolia.ui.activity;

import android.content.DialogInterface;

class UploadErrorDialogClickListener implements DialogInterface.OnClickListener
{
	final UploadErrorListener errorListener;

	UploadErrorDialogClickListener(UploadErrorListener errorListener)
	{
		this.errorListener = errorListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{

	}
}
