/*
 * A Volley listener for a successful ticket upload; it does not read the response body. It hides
 * the activity's progress bar and shows a success dialog whose OK button, via
 * UploadSuccessDialogClickListener, returns RESULT_OK and finishes the activity.
 */
package nl.selvoto.travelguide.veolia.ui.activity;

import android.app.AlertDialog;
import android.view.View;

import com.android.volley.Response;

import nl.selvoto.veolia.R;

import org.json.JSONObject;

class UploadSuccessListener implements Response.Listener<JSONObject>
{
	final MijnVeoliaTicketExtraInfoActivity activity;

	UploadSuccessListener(MijnVeoliaTicketExtraInfoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONObject response)
	{
		activity.progressBar.setVisibility(View.GONE);

		// Show OK Dialog
		new AlertDialog.Builder(activity).
				setTitle(R.string.succes_upload_ticket_title).
				setMessage(R.string.succes_upload_ticket_message).
				setPositiveButton(R.string.ok, new UploadSuccessDialogClickListener(this)).
				show();
	}
}
