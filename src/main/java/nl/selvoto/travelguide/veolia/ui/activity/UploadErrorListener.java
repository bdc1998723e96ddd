/*
 * A Volley error listener for the ticket upload that hides the activity's progress bar and shows
 * an alert with the upload error title and message. Its OK button uses
 * UploadErrorDialogClickListener, so unlike the success path the activity stays open.
 */
package nl.selvoto.travelguide.veolia.ui.activity;

import android.app.AlertDialog;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import nl.selvoto.veolia.R;

class UploadErrorListener implements Response.ErrorListener
{
	final MijnVeoliaTicketExtraInfoActivity activity;

	UploadErrorListener(MijnVeoliaTicketExtraInfoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error)
	{
		activity.progressBar.setVisibility(View.GONE);

		// Show OK Dialog
		new AlertDialog.Builder(activity).
				setTitle(R.string.error_upload_ticket_title).
				setMessage(R.string.error_upload_ticket_message).
				setPositiveButton(R.string.ok, new UploadErrorDialogClickListener(this)).
				show();
	}
}
