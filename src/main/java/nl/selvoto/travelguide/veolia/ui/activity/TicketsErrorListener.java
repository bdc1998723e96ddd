/*
 * Shown when the ticket sync fails. It hides the spinner and puts the download error text into the
 * empty view, so an empty list shows that message. tickets is left as it was, and refresh builds a
 * list only if tickets were loaded earlier.
 */
package nl.selvoto.travelguide.veolia.ui.activity;

import android.view.View;

import me.nortavel.ormsync.callback.ErrorCallback;
import me.nortavel.ormsync.error.ErrorResult;
import nl.selvoto.veolia.R;

class TicketsErrorListener
	implements ErrorCallback<ErrorResult>
{
	final MijnVeoliaTicketsActivity activity;

	TicketsErrorListener(MijnVeoliaTicketsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onFailure(ErrorResult result)
	{
		activity.loadingIndicator.setVisibility(View.GONE);
		activity.emptyView.setText(R.string.error_download_failed_tickets);
		activity.ticketList.setEmptyView(activity.emptyView);
		activity.refresh();
	}
}
